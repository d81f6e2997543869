/*
 * Computes features of a slot's token sequence, one feature per nested subclass, for comparing the
 * cells of list rows. Each subclass sets its type code and prior probability in its constructor
 * and overrides hasProperty, and optionally isApplicable, matches or getProbability. The static
 * registry is filled on the first call to propertyFor or getAllProperties by reflecting over the
 * nested classes and naming each instance after its simple class name. Per-token tests are
 * delegated to TokenProperty, which caches its answers per token, so repeated evaluation over the
 * same slots reuses earlier results.
 */
package com.eldatra.autowrap.listpattern;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.tokenization.api.MatchableToken;

import java.util.ArrayList;

/**
 * Properties of arbitrary sequences of tokens.
 * Each nested class in this file defines a property, named after the class.
 * Its behavior is implemented in two (subclassable) interface methods: hasProperty() 
 * checks to see if a property applies to a given slot (after it is instantiated
 * in a generalized pattern) and matches() checks to see if a (set of) training/
 * test instance(s) of a pattern each have the same value for a given property.
 */
class SlotProperty
{
    // all the available properties, set up and initialized in a lazy
    // fashion by reflection
    private static ArrayList m_allProperties = new ArrayList();
    
    // indicates property is Boolean (true/false), integer, or string
    protected static final int BOOLEAN = 1;
    /**
     * Type codes returned by getType; each nested property stores one of BOOLEAN, STRING or
     * INTEGER in m_type from its constructor.
     */
    protected static final int STRING = 2;
    protected static final int INTEGER = 3;
    
    /**
     * Returns an Object representing the property's value for the 
     * given Slot.
     */
    public Object hasProperty(Slot slot) 
    {
        // Base value for properties that only implement the argument form; subclasses override
        // whichever form they support.
        return null;
    }
  
    /**
     * Returns an Object representing the property's value for the 
     * given Slot given argument 'arg'
     */
    public Object hasProperty(Slot slot, Object arg) 
    {
        // Base value for properties that only implement the one-argument form; FirstNTokens and
        // LastNTokens override this form and read arg as an Integer count.
        return null;
    }
  
    /**
     * Returns true if the property is applicable to (should be used
     * to predict) the given cell.  (for instance, 'isAlpha' is not
     * applicable to a numerica field.)
     */
    public boolean isApplicable(Slot slot) 
    {
        // By default a property applies to every slot; several case properties narrow this by
        // consulting another registered property.
        return true;
    }
  
    /**
     * Returns an identifying name for the property.
     */
    public String getName() 
    { 
        // m_name is assigned by initialize after construction, so an instance created directly
        // rather than through the registry has a null name.
        return m_name; 
    }

    /**
     * Returns the basic kind of the property (Boolean, integer, etc.)
     */
    public int getType() { return m_type; };

    /**
     * Returns the probability that an arbitrary Slot has the given
     * property value.
     */
    public double getProbability(Slot slot)
    {
        // Returns the fixed prior set in the constructor; TokenCount overrides this to vary with
        // the slot's token count.
        return m_probability;
    }
  
    /**
     * Returns true if both the given patterns have the same value
     * for the property.  (At the moment, non-exhaustive instance
     * sets are determined pragmatically, by there being any disagreement
     * between elements of the set implying mismatch.  For non-exhaustive
     * sets, then, the property should include a "missing value" value.)
     */
    public boolean matches(Slot slot1, Slot slot2) 
    {
        // Values are compared with equals, so Boolean and Integer results compare by value, e.g.
        // CharacterCount 5 against CharacterCount 5 matches.
        return hasProperty(slot1).equals(hasProperty(slot2));
    }

    /**
     * Returns true if both the given patterns have the same value
     * for property 'name', using 'name' as argument to property
     */
    public boolean matches(Slot slot1, Slot slot2, Object name) 
    {
        // The same argument goes to both evaluations, e.g. FirstNTokens with Integer 2 compares
        // the first two token texts of each slot as strings.
        return hasProperty(slot1, name).equals(hasProperty(slot2, name));
    }

    /**
     * Linear scan of the registry by simple class name such as "HasAlpha"; an unknown name throws
     * FetchRuntimeException instead of returning null.
     */
    public static SlotProperty propertyFor(String name)
    {
        // Lookups made inside isApplicable also pass through here, so the registry must be filled
        // before any property is evaluated by name.
        if (!m_initialized) initialize();
        for (int i = 0; i < m_allProperties.size(); i++) {
            SlotProperty property = (SlotProperty)m_allProperties.get(i);
            if (property.getName().equals(name)) return property;
        }
        throw new FetchRuntimeException("No property found for " + name);
    }

    /**
     * Builds a new list on each call, so callers may modify it without touching the registry;
     * m_isActive defaults to true and no shown constructor clears it, so every registered property
     * is returned.
     */
    public static ArrayList getAllProperties()
    {
        if (!m_initialized) initialize();
        ArrayList properties = new ArrayList();
        for (int i = 0; i < m_allProperties.size(); i++) {
            SlotProperty prop = (SlotProperty)m_allProperties.get(i);
            if (prop.m_isActive) properties.add(prop);
        }
        return(properties);
    }

    // Lazy initialization with silly use of reflection.
    private static boolean m_initialized = false;
    /**
     * Runs at most once successfully; m_initialized is set only after every nested class has been
     * instantiated and named.
     */
    private static void initialize()
    {
        if (!m_initialized) {
            try {
                Class sp = SlotProperty.class;
                // getDeclaredClasses returns the nested classes in no guaranteed order, so
                // registry order is not declaration order.
                Class[] declaredClasses = sp.getDeclaredClasses();
                for (int i = 0; i < declaredClasses.length; i++) {
                    // Each nested class must be a SlotProperty subclass with a public no-argument
                    // constructor, otherwise newInstance or the cast throws and the exception is
                    // only printed.
                    SlotProperty instance = (SlotProperty)declaredClasses[i].newInstance();
                    m_allProperties.add(instance);
                    // Binary names of nested classes contain '$', e.g.
                    // "com.eldatra.autowrap.listpattern.SlotProperty$AllCaps" becomes "AllCaps",
                    // which is the name propertyFor matches.
                    String raw = declaredClasses[i].getName();
                    instance.m_name = raw.substring(raw.indexOf('$') + 1);
                }
                m_initialized = true;
            }
            catch (Exception e) { System.out.println(e); }
        }
    }

    // STATIC UTILITY CLASSES - RESPONSIBLE ONLY FOR IMPLEMENTING A
    // LOGICALLY SEPERABLE CHUNK OF THE FUNCTIONALITY OF hasProperty.

    // Individual property implementations
    
    // character level
    public static class AllCaps extends SlotProperty
    {
        public AllCaps()
        { m_type = BOOLEAN; m_probability = 0.12; }
        /**
         * Applicable only when at least one alphabetic token is capitalized; == against
         * Boolean.TRUE works because hasProperty returns the shared Boolean constants.
         */
        public boolean isApplicable(Slot slot)
        { 
            return (propertyFor("SomeCaps").hasProperty(slot) == Boolean.TRUE);
        }
        public Object hasProperty(Slot slot)
        {
            // Null and blank slots are rejected before the token loop, so they are never AllCaps.
            if (slot.isNull()) { return Boolean.FALSE; }
            if (slot.isBlank()) { return Boolean.FALSE; }
            boolean hasAlpha = false;
            // Non-alphabetic tokens are skipped and the first alphabetic token that is not
            // capitalized fails the slot, e.g. "New", "York", "10" gives TRUE while "New", "york"
            // gives FALSE.
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                if (TokenProperty.isAlpha(token)) {
                    hasAlpha = true;
                    if (!TokenProperty.isCapitalized(token)) {
                        return Boolean.FALSE;
                    }
                }
            }
            // A slot with no alphabetic token, e.g. only digits and punctuation, gives FALSE
            // rather than vacuously TRUE.
            return (hasAlpha ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    public static class SomeCaps extends SlotProperty
    {
        public SomeCaps()
        { m_type = BOOLEAN; m_probability = 0.183; m_isActive = true; }
        public boolean isApplicable(Slot slot)
        { 
            return (propertyFor("HasAlpha").hasProperty(slot) == Boolean.TRUE);
        }
        /**
         * Returns TRUE at the first alphabetic capitalized token; there is no isNull or isBlank
         * guard, so the result rests only on size and the tokens.
         */
        public Object hasProperty(Slot slot)
        {
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                if (TokenProperty.isAlpha(token)) {
                    if (TokenProperty.isCapitalized(token)) {
                        return Boolean.TRUE;
                    }
                }
            }
            return Boolean.FALSE;
        }
    }

    public static class AllUpperCase extends SlotProperty
    {
        public AllUpperCase() 
        { m_type = BOOLEAN; m_probability = 0.211; }
        public boolean isApplicable(Slot slot)
        { 
            // Gates on SomeUpperCase, so AllUpperCase is only used where at least one fully
            // upper-case alphabetic token exists.
            return (propertyFor("SomeUpperCase").hasProperty(slot) == Boolean.TRUE);
        }
        /**
         * Same shape as AllCaps but uses isUpperCase per token, e.g. "USA", "-", "NATO" gives TRUE
         * because the punctuation token is skipped.
         */
        public Object hasProperty(Slot slot)
        {
            if (slot.isNull()) { return Boolean.FALSE; }
            if (slot.isBlank()) { return Boolean.FALSE; }
            boolean hasAlpha = false;
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                if (TokenProperty.isAlpha(token)) {
                    hasAlpha = true;
                    if (!TokenProperty.isUpperCase(token)) {
                        return Boolean.FALSE;
                    }
                }
            }
            return (hasAlpha ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    public static class SomeUpperCase extends SlotProperty
    {
        public SomeUpperCase() 
        { m_type = BOOLEAN; m_probability = 0.231; }
        public boolean isApplicable(Slot slot)
        { 
            return (propertyFor("HasAlpha").hasProperty(slot) == Boolean.TRUE);
        }
        /**
         * TRUE as soon as one alphabetic token is entirely upper case, e.g. "the", "USA" gives
         * TRUE.
         */
        public Object hasProperty(Slot slot)
        {
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                if (TokenProperty.isAlpha(token)) {
                    if (TokenProperty.isUpperCase(token)) {
                        return Boolean.TRUE;
                    }
                }
            }
            return Boolean.FALSE;
        }
    }

    public static class AllLowerCase extends SlotProperty
    {
        public AllLowerCase() 
        { m_type = BOOLEAN; m_probability = 0.093; }
        public boolean isApplicable(Slot slot)
        { 
            return (propertyFor("HasAlpha").hasProperty(slot) == Boolean.TRUE);
        }
        /**
         * Every alphabetic token must be all lower case and at least one must exist, e.g. "of",
         * "2" gives TRUE, "Of" gives FALSE.
         */
        public Object hasProperty(Slot slot)
        {
            if (slot.isNull()) { return Boolean.FALSE; }
            if (slot.isBlank()) { return Boolean.FALSE; }
            boolean hasAlpha = false;
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                if (TokenProperty.isAlpha(token)) {
                    hasAlpha = true;
                    if (!TokenProperty.isLowerCase(token)) {
                        return Boolean.FALSE;
                    }
                }
            }
            return (hasAlpha ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    public static class SomeMixedCase extends SlotProperty
    {
        public SomeMixedCase()
        { m_type = BOOLEAN; m_probability = 0.007; }
        public boolean isApplicable(Slot slot)
        { 
            return (propertyFor("HasAlpha").hasProperty(slot) == Boolean.TRUE);
        }
        /**
         * TRUE when any alphabetic token has both an upper-case and a lower-case letter, e.g.
         * "aBc"; a capitalized word like "Abc" does not count because isMixedCase ignores the
         * first letter's upper case.
         */
        public Object hasProperty(Slot slot)
        {
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                if (TokenProperty.isAlpha(token)) {
                    if (TokenProperty.isMixedCase(token)) {
                        return Boolean.TRUE;
                    }
                }
            }
            return Boolean.FALSE;
        }
    }

    public static class IsAlpha extends SlotProperty
    {
        public IsAlpha()
        { m_type = BOOLEAN; m_probability = 0.441; }
        public boolean isApplicable(Slot slot)
        { 
            return (propertyFor("HasAlpha").hasProperty(slot) == Boolean.TRUE);
        }
        /**
         * Punctuation tokens are tolerated but digits are not, e.g. "St", ".", "Louis" gives TRUE
         * while "Route", "66" gives FALSE; isPunctuation also accepts a single space character.
         */
        public Object hasProperty(Slot slot)
        {
            if (slot.isNull()) { return Boolean.FALSE; }
            if (slot.isBlank()) { return Boolean.FALSE; }
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                if (!TokenProperty.isAlpha(token)) {
                    if (!TokenProperty.isPunctuation(token)) {
                        return Boolean.FALSE;
                    }
                }
            }
            return Boolean.TRUE;
        }
    }

    public static class HasAlpha extends SlotProperty
    {
        public HasAlpha()
        { m_type = BOOLEAN; m_probability = 0.496; }
        /**
         * Has no isApplicable override, so it applies everywhere and serves as the gate for most
         * case properties.
         */
        public Object hasProperty(Slot slot)
        {
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                if (TokenProperty.isAlpha(token)) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
    }

    public static class IsNumeric extends SlotProperty
    {
        public IsNumeric() 
        { m_type = BOOLEAN; m_probability = 0.104; }
        /**
         * Mirrors IsAlpha with isNumeric, e.g. "3", ",", "500" gives TRUE while "3", "pm" gives
         * FALSE.
         */
        public Object hasProperty(Slot slot)
        {
            if (slot.isNull()) { return Boolean.FALSE; }
            if (slot.isBlank()) { return Boolean.FALSE; }
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                if (!TokenProperty.isNumeric(token)) {
                    if (!TokenProperty.isPunctuation(token)) {
                        return Boolean.FALSE;
                    }
                }
            }
            return Boolean.TRUE;
        }
    }

    public static class HasAlphaNumeric extends SlotProperty
    {
        public HasAlphaNumeric() 
        { m_type = BOOLEAN; m_probability = 0.011; }
        public Object hasProperty(Slot slot)
        {
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                // isAlphaNumeric requires both a digit and a letter and nothing else in one token,
                // e.g. "A12" qualifies while "A-12" and "123" do not.
                if (TokenProperty.isAlphaNumeric(token)) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
    }

    public static class CharacterCount extends SlotProperty
    {
        public CharacterCount()
        { m_type = INTEGER; m_probability = 0.1; }
        public Object hasProperty(Slot slot)
        {
            // Sums raw text lengths, so whitespace tokens count, e.g. tokens "ab", " ", "c" give
            // 4.
            int result = 0;
            for (int i = 0; i < slot.size(); i++) {
                String tokenText = slot.getToken(i).getText();
                result += tokenText.length();
            }
            return new Integer(result);
        }
    }

    public static class NonWhitespaceCount extends SlotProperty
    {
        public NonWhitespaceCount()
        { m_type = INTEGER; m_probability = 0.1; }
        public Object hasProperty(Slot slot)
        {
            char c;
            int result = 0;
            for (int i = 0; i < slot.size(); i++) {
                String tokenText = slot.getToken(i).getText();
                for (int j = 0; j < tokenText.length(); j++) {
                    c = tokenText.charAt(j);
                    // Both tests are needed: Character.isWhitespace excludes no-break spaces,
                    // which Character.isSpaceChar catches, so neither kind is counted.
                    if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                        result++;
                    }
                }
            }
            return new Integer(result);
        }
    }

    // token level
    public static class TokenCount extends SlotProperty
    {
        public TokenCount()
        { m_type = INTEGER; m_probability = 0.25; }
        public Object hasProperty(Slot slot)
        {
            // Boxed size so the inherited equals-based comparison and the cast in matches work on
            // Integer values.
            return new Integer(slot.size());
        }
        /**
         * Tolerance grows with the first slot's count only, so the test is not symmetric, e.g. 8
         * against 20 matches because 20 > 5, but 7 against 20 fails the within-2 band.
         */
        public boolean matches(Slot slot1, Slot slot2)
        {
            int v1 = ((Integer)hasProperty(slot1)).intValue();
            int v2 = ((Integer)hasProperty(slot2)).intValue();
            // Counts up to 3 must match exactly, e.g. 3 against 4 fails while 4 against 5 passes
            // the within-1 band.
            if (v1 <= 3) return Math.abs(v1 - v2) <= 0;
            else if (v1 <= 5) return Math.abs(v1 - v2) <= 1;
            else if (v1 <= 7) return Math.abs(v1 - v2) <=2;
            else return v2 > 5;
        }
        public double getProbability(Slot slot)
        {
            // Prior probability looked up by token count; 0 and 1 tokens are the most likely, and
            // every count from 8 up shares the value used for 8.
            int v1 = ((Integer)hasProperty(slot)).intValue();
            switch (v1) {
            case 0: return 0.324;
            case 1: return 0.396;
            case 2: return 0.077;
            case 3: return 0.063;
            case 4: return 0.136;
            case 5: return 0.087;
            case 6: return 0.098;
            case 7: return 0.079;
            case 8: return 0.066;
            default: return 0.066;
            }
        }
    }

    // HTML properties
    public static class HasHTMLattributes extends SlotProperty
    {
        public HasHTMLattributes()
        { m_type = BOOLEAN; m_probability = 0.023; }
        /**
         * TRUE if any token's text equals a known HTML attribute name, compared
         * case-insensitively, e.g. "HREF" or "onclick".
         */
        public Object hasProperty(Slot slot)
        {
            for (int i = 0; i < slot.size(); i++) {
                MatchableToken token = slot.getToken(i);
                if (TokenProperty.isHTMLAttribute(token)) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
    }

    // other properties
    
    /**
     * Returns a string of the first N tokens in the slot.
     */
    public static class FirstNTokens extends SlotProperty
    {
        public FirstNTokens() 
        { m_type = STRING; m_probability = 0.01; }
        /**
         * arg must be an Integer count; missing positions are padded with "<null>", e.g. count 3
         * on tokens "a", "b" gives "a b <null>", and count 0 gives "".
         */
        public Object hasProperty(Slot slot, Object arg)
        {
            StringBuffer sb = new StringBuffer();
            String token;
            int count = ((Integer)arg).intValue();
            for (int i = 0; i < count; i++) {
                if (i >= slot.size()) token = "<null>"; else token = slot.getToken(i).getText();
                sb.append(token);
                if (i < count-1) sb.append(" ");
            }
            return sb.toString();
        }
    }
    public static class LastNTokens extends SlotProperty
    {
        public LastNTokens() 
        { m_type = STRING; m_probability = 0.01; }
        /**
         * Starts at size minus count and pads negative indices, e.g. count 3 on tokens "a", "b"
         * runs i from -1 to 1 and gives "<null> a b"; a space follows every position before the
         * last token.
         */
        public Object hasProperty(Slot slot, Object arg)
        {
            StringBuffer sb = new StringBuffer();
            String token;
            int count = ((Integer)arg).intValue();
            for (int i = slot.size()-count; i < slot.size(); i++) {
                if (i < 0) token = "<null>"; else token = slot.getToken(i).getText();
                sb.append(token);
                if (i < slot.size()-1) sb.append(" ");
            }
            return sb.toString();
        }
    }

    /**
     * Set only by initialize from the nested class's simple name.
     */
    private String m_name;
    /**
     * Holds one of BOOLEAN, STRING or INTEGER, set by each subclass constructor.
     */
    public int m_type;
    /**
     * Prior chance that an arbitrary slot has this property's value, returned by getProbability
     * unless overridden.
     */
    protected double m_probability;
    /**
     * getAllProperties returns only properties with this flag set.
     */
    protected boolean m_isActive = true;

}
