package com.eldatra.autowrap.listpattern;

import com.eldatra.tokenization.api.MatchableToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A class which assembles ad hoc sets of properties of tokens for
 * disambiguation purposes.  These are basically syntactic, non-orthographic,
 * properties, computed by tailored heuristic functions and cached per token.
 */
public class TokenProperty
{
    private static HashMap m_tokens;

    private static HashMap getTokenProperties(MatchableToken token)
    {
        // The cache is keyed on the token object, so lookups depend on MatchableToken equals and
        // hashCode. Nothing in this class removes entries, so every token queried stays cached.
        if (m_tokens == null) m_tokens = new HashMap();
        HashMap properties = (HashMap)m_tokens.get(token);
        if (properties == null) {
            properties = new HashMap();
            m_tokens.put(token, properties);
        }
        return properties;
    }
  
    /**
     * Associates the given value with key in the token's property map.
     */
    public static void setProperty(MatchableToken token, String key, Object value)
    {
        HashMap properties = getTokenProperties(token);
        // Overwrites any cached result, so a value set here is returned by the matching accessor
        // instead of being computed.
        properties.put(key, value);
    }

    /**
     * Returns the value associated with the given property of the token
     * (or null if no value is set).
     */
    public static Object getProperty(MatchableToken token, String key)
    {
        HashMap properties = getTokenProperties(token);
        return properties.get(key);
    }
  
    // Property accessor functions; each result is cached on the token.

    /** 
     * Returns true if the token consists entirely of alphabetic
     * characters and is not an HTML attribute name, false otherwise.
     */
    public static boolean isAlpha(MatchableToken token)
    {
        String key = "isAlpha";
        Object property = getProperty(token, key);
        // A null from the cache means the result has not been computed yet. The stored Boolean is
        // returned without rescanning the text.
        if (property != null) return ((Boolean)property).booleanValue();
        boolean result;
        // HTML attribute names such as "href" are excluded even though they are all letters.
        if (!isHTMLAttribute(token)) {
            result = true;
            String tokenText = token.getText();
            for (int j = 0; j < tokenText.length(); j++) {
                char c = tokenText.charAt(j);
                if (!Character.isLetter(c)) {
                    result = false;
                    break;
                }
            }            
        }
        else {
            result = false;
        }
        setProperty(token, key, result);
        return result;
    }

    /**
     * Returns true if the token consists entirely of uppercase alphabetic
     * characters, false otherwise.
     *
     * Note: If a strict coverset-like application is desired, should
     * be true only if a token has one or more non-cap letters.
     */
    public static boolean isUpperCase(MatchableToken token)
    {
        String key = "isUpperCase";
        Object property = getProperty(token, key);
        if (property != null) return ((Boolean)property).booleanValue();
        boolean result;
        if (isAlpha(token)) {
            result = true;
            String tokenText = token.getText();
            for (int j = 0; j < tokenText.length(); j++) {
                char c = tokenText.charAt(j);
                // Only lowercase letters disqualify, so "ABC" is true and "AbC" is false. Letters
                // without case pass, which makes a caseless alphabetic token both upper and lower
                // case.
                if (Character.isLowerCase(c)) {
                    result = false;
                    break;
                }
            }
        }
        else {
            result = false;
        }
        setProperty(token, key, result);
        return result;
    
    }

    /**
     * Returns true if the token consists entirely of lowercase alphabetic
     * characters, false otherwise.
     *
     * Note: If a strict coverset-like application is desired, should
     * be true only if a token has one or more non-lc letters.
     */
    public static boolean isLowerCase(MatchableToken token)
    {
        String key = "isLowerCase";
        Object property = getProperty(token, key);
        if (property != null) return ((Boolean)property).booleanValue();
        boolean result;
        if (isAlpha(token)) {
            result = true;
            String tokenText = token.getText();
            for (int j = 0; j < tokenText.length(); j++) {
                char c = tokenText.charAt(j);
                // Mirror of isUpperCase: only uppercase letters disqualify.
                if (Character.isUpperCase(c)) {
                    result = false;
                    break;
                }
            }
        }
        else {
            result = false;
        }
        setProperty(token, key, result);
        return result;
    }

    /**
     * Returns true if the token is alphabetic, its first letter is not
     * lower case and none of the following letters are upper case.
     */
    public static boolean isCapitalized(MatchableToken token)
    {
        String key = "isCapitalized";
        Object property = getProperty(token, key);
        if (property != null) return ((Boolean)property).booleanValue();
        boolean result;
        if (isAlpha(token)) {
            result = true;
            String tokenText = token.getText();
            // "Smith" and "A" are capitalized; "SMITH" and "smith" are not.
            char c = tokenText.charAt(0);
            if (Character.isLowerCase(c)) result = false;
            for (int j = 1; j < tokenText.length(); j++) {
                c = tokenText.charAt(j);
                if (Character.isUpperCase(c)) {
                    result = false;
                    break;
                }
            }
        }
        else {
            result = false;
        }
        setProperty(token, key, result);
        return result;
    }

    /**
     * Returns true if the token is alpha and has at least one upper-case and one lower-case
     * letter.
     */
    public static boolean isMixedCase(MatchableToken token)
    {
        String key = "isMixedCase";
        Object property = getProperty(token, key);
        if (property != null) return ((Boolean)property).booleanValue();

        boolean result;
        boolean hasUpperCaseLetter = false, hasLowerCaseLetter = false;
        if (isAlpha(token)) {
            result = true;
            String tokenText = token.getText();
            // The first letter only records lower case, never upper case, so an initial capital
            // does not count. "Smith" is false, while "McDonald" and "iPhone" are true.
            char c = tokenText.charAt(0);
            if (Character.isLowerCase(c)) hasLowerCaseLetter = true;
            for (int j = 1; j < tokenText.length(); j++) {
                c = tokenText.charAt(j);
                if (Character.isLowerCase(c)) hasLowerCaseLetter = true;
                if (Character.isUpperCase(c)) hasUpperCaseLetter = true;
            }
        }
        else {
            result = false;
        }

        result = result && hasUpperCaseLetter && hasLowerCaseLetter;
        setProperty(token, key, result);
        return result;
    }

    /**
     * Returns true if token is merely sequence of digits.
     */
    public static boolean isNumeric(MatchableToken token)
    {
        String key = "isNumeric";
        Object property = getProperty(token, key);
        if (property != null) return ((Boolean)property).booleanValue();
        boolean result = true;
        String tokenText = token.getText();
        for (int j = 0; j < tokenText.length(); j++) {
            char c = tokenText.charAt(j);
            // Character.isDigit accepts any Unicode decimal digit, not only 0-9; "12a" is false.
            if (!Character.isDigit(c)) {
                result = false;
                break;
            }
        }
        setProperty(token, key, result);
        return result;
    }

    /**
     * Returns true if token consists of a sequence of digits and alphabetic
     * characters.
     */
    public static boolean isAlphaNumeric(MatchableToken token)
    {
        String key = "isAlphaNumeric";
        Object property = getProperty(token, key);
        if (property != null) return ((Boolean)property).booleanValue();
        boolean result;
        boolean hasNonDigitLetter, hasLetter, hasDigit;
        hasNonDigitLetter = hasLetter = hasDigit = false;
        String tokenText = token.getText();
        char c;
        for (int j = 0; j < tokenText.length(); j++) {
            c = tokenText.charAt(j);
            if (Character.isDigit(c)) {
                hasDigit = true;
            }
            else if (Character.isLetter(c)) {
                hasLetter = true;
            }
            else {
                hasNonDigitLetter = true;
                break;
            }
        }
        // Needs at least one letter, at least one digit and nothing else. "A12" is true, while
        // "123" and "A-1" are false.
        result = !hasNonDigitLetter && hasDigit && hasLetter;
        setProperty(token, key, result);
        return result;
    }

    /**
     * Returns true if the token consists of a single punctuation mark
     * or white space char.
     */
    public static boolean isPunctuation(MatchableToken token)
    {
        String key = "isPunctuation";
        Object property = getProperty(token, key);
        if (property != null) return ((Boolean)property).booleanValue();
        boolean result;
        String tokenText = token.getText();
        if (tokenText.length() != 1) {
            result = false;
        }
        else {
            char c = tokenText.charAt(0);
            // Any single character that is neither letter nor digit counts, including a space. "-"
            // is true and "--" is false.
            result = !Character.isLetter(c) && !Character.isDigit(c);
        }
        setProperty(token, key, result);
        return result;
    }

    private static ArrayList m_HTMLAttributes;
    public static boolean isHTMLAttribute(MatchableToken token) 
    {
        // Unlike the other accessors, this result is not cached per token. Matching is a
        // case-insensitive linear scan, so "HREF" matches.
        if (m_HTMLAttributes == null) initializeHTMLAttributes();
        String text = token.getText();
        Iterator it = m_HTMLAttributes.iterator();
        while (it.hasNext()) {
            if (text.equalsIgnoreCase((String)it.next())) return true;
        }
        return false;
    }
    private static void initializeHTMLAttributes()
    {
        String entries[] = 
            {"abbr","accesskey","alink","alt","bgcolor","cellspacing","char",
             "charset","classid","codebase","codetype","cols","colspan","coords",
             "datetime","dir","enctype","face","frameborder","href","hreflang","hspace",
             "id", "ismap","lang","longdesc","marginheight","marginwidth","maxlength",
             "nohref","noresize","noshade","nowrap","onblur","onchange","onclick",
             "ondblclick","onfocus","onkeydown","onkeypress","onkeyup","onload",
             "onmousedown","onmousemove","onmouseout","onmouseover","onmouseup",
             "onreset","onselect","onsubmit","onunload","readonly","rel","rev",
             "", "rowspan","selected","shape","src","tabindex",
             "usemap","valign","valuetype","vlink","vspace"};
        m_HTMLAttributes = new ArrayList();
        for (int i = 0; i < entries.length; i++) {
            m_HTMLAttributes.add(entries[i]);
        }
    }

}
