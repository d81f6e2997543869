/*
 * Tests one child-name and regex condition against the children of an extracted tuple.
 */
package com.eldatra.wrap.agent;

import com.eldatra.wrap.extract.ExtractedNode;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

/** Accepts a tuple whose leaf child named node has content matching regex (the whole content). */
public class NodeFilterExpression implements Serializable {
    private String m_nodeName;
    private String m_regex;

    public NodeFilterExpression(String a_nodeName, String a_regex) {
        m_nodeName = a_nodeName;
        m_regex = a_regex;
    }

    public String getNodeName() { return m_nodeName; }
    public String getRegex() { return m_regex; }

    public boolean accept(ExtractedNode a_tuple) {
        List ch = a_tuple.getChildren();
        for (int i = 0; i < ch.size(); i++) {
            ExtractedNode n = (ExtractedNode) ch.get(i);
            // The first child with this name and non-null content decides; same-named children
            // with null content are skipped, and finding none means rejection.
            if (m_nodeName.equals(n.getName()) && n.getContent() != null) {
                // matches() needs the whole content to fit; DOTALL lets . span newlines.
                return Pattern.compile(m_regex, Pattern.DOTALL).matcher(n.getContent()).matches();
            }
        }
        return false;
    }
}
