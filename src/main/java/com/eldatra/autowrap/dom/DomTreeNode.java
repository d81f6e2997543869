/*
 * Converts an htmlparser node tree into a tree of DomTreeNode objects and renders that tree back
 * into markup text through a ContentBuilder. Every node holds a Type that carries an integer kind
 * code and, for value kinds, a string, plus an optional inclusive source character range.
 * createDomTree and createChildTree recurse over the parser nodes: tags become ELEMENT nodes with
 * ATTR children followed by one CHILDREN node, and text is split into one leaf per token unless it
 * has too many tokens. buildContent then walks the tree depth-first, wrapping each node's inner
 * content between a prefix and a suffix chosen by its kind.
 */
package com.eldatra.autowrap.dom;

import com.eldatra.autowrap.common.AutoWrapUtil;
import com.eldatra.autowrap.tree.BasicTreeNode;
import com.eldatra.autowrap.tree.ContentBuilder;
import com.eldatra.learning.core.common.IntPair;
import com.eldatra.tokenization.api.TokenList;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.tokenization.tokenizers.stalker.StalkerToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.htmlparser.Attribute;
import org.htmlparser.Node;
import org.htmlparser.Remark;
import org.htmlparser.Tag;
import org.htmlparser.util.NodeList;

/**
 * A tree node whose value (getValue) must be a Type; the kind codes below select how the node is
 * built and rendered.
 */
public class DomTreeNode extends BasicTreeNode {
  // types of DOM nodes
  public static final int DOCUMENT = 0;
  public static final int ELEMENT = 1;
  public static final int TEXT = 2;
  public static final int VALUE = 3;
  public static final int CHILDREN = 4;
  public static final int ATTR = 5;
  public static final int COMMENT = 6;

  /**
   * Leaf kinds that carry text: TEXTVALUE for one token of ordinary text, HREFVALUE for the value
   * of an href or link attribute, SCRIPTTEXT for text directly inside a script tag.
   */
  public static final int TEXTVALUE = 7;
  public static final int HREFVALUE = 8;
  public static final int SCRIPTTEXT = 9;

  /**
   * Used for parser nodes that are neither Tag nor Text.
   */
  public static final int OTHER = 99;

  /**
   * Either a DomTreeNode or, at the top of the tree, some other object; getParent returns null for
   * the latter, which is how the root is recognised.
   */
  private Object m_parent;       // the DomTreeHandle for the root
  /**
   * Inclusive start and end character offsets in the source, or null when not computed (e.g. OTHER
   * nodes).
   */
  public IntPair m_sourcePos = null;

  public DomTreeNode(Type type, Object parent) {
    super(type);
    m_parent = parent;
  }

  public DomTreeNode getParent() {
    if (m_parent instanceof DomTreeNode) {
      return (DomTreeNode)m_parent;
    } else {
      return null;
    }
  }

  /**
   * Climbs to the topmost node and casts that node's parent object, so the top node must have been
   * created with a DomTreeHandle as its parent.
   */
  public DomTreeHandle getDomTreeHandle() {
    DomTreeNode p = this;
    for (DomTreeNode n = p.getParent(); n != null; n = n.getParent()) {
      p = n;
    }
    return (DomTreeHandle)p.m_parent;
  }

  /**
   * Compares the two root-first paths by identity and keeps the last matching entry. Example:
   * paths [R,X,A] and [R,X,Y,B] give X; if a is an ancestor of b, a itself is returned. Different
   * roots throw an Error.
   */
  public static DomTreeNode nearestCommonAncestor(DomTreeNode a,
						  DomTreeNode b) {
    if (a == null) return b;
    if (b == null) return a;

    List aPath = a.getPath();
    List bPath = b.getPath();

    DomTreeNode n = null;
    for (int i = 0 ;  i < aPath.size() && i < bPath.size() ; i++) {
      if (aPath.get(i) == bPath.get(i)) {
	n = (DomTreeNode)aPath.get(i);
      } else {
	break;
      }
    }
    if (n == null) {
      throw new Error("no common ancestor: "+aPath+"--"+bPath+"!");
    }
    return n;
  }

  /**
   * Depth-first search by identity over this node and all its descendants.
   */
  private boolean contains(DomTreeNode n) {
    if (this == n) return true;
    for (Iterator it=getChildren().iterator(); it.hasNext();) {
      DomTreeNode domTreeNode = (DomTreeNode)it.next();
      if (domTreeNode.contains(n)) {
	return true;
      }
    }
    return false;
  }

  /**
   * Collects this node and its ancestors, then reverses so the root comes first, which
   * nearestCommonAncestor relies on.
   */
  private List getPath() {
    List p = new ArrayList();
    for (DomTreeNode n = this; n != null; n = n.getParent()) {
      p.add(n);
    }
    Collections.reverse(p);
    return p;
  }

  public int getDomType() {
    return ((Type)getValue()).getType();
  }

  /**
   * Returns null for NoValueType kinds, which hold no value string.
   */
  public String getDomValue() {
    Type type = (Type)getValue();
    if (type instanceof ValueType) {
      return ((ValueType)getValue()).getValue();
    }
    return null;
  }
  
/**
 * The ContentBuilder sees beginPrefix, beginInner, beginSuffix and end in that order for every
 * node; children are rendered inside the inner section, so these calls nest.
 */
public void buildContent(ContentBuilder cb) {
  cb.beginPrefix(this);
  buildPrefix(cb);
  cb.beginInner();
  buildInner(cb);
  cb.beginSuffix();
  buildSuffix(cb);
  cb.end();
}

private void buildPrefix(ContentBuilder cb) {
  switch (getDomType()) {
  case DOCUMENT:
  case CHILDREN:
  case TEXT:
  case VALUE:
  case COMMENT:
  case SCRIPTTEXT:
  case TEXTVALUE:
  case HREFVALUE:
    break;

  case ELEMENT:
    // Each element starts on a new line before its opening "<name".
    cb.append(AutoWrapUtil.LS);
    cb.append("<"+getDomValue());
    break;

  case ATTR:
    // Opens name="; the VALUE child fills the inner part and buildSuffix closes the quote.
    cb.append(" "+getDomValue()+"=\"");
    break;

  case OTHER:
    cb.append("<"+getDomValue());
    break;

  default:
    throw new Error("bad type: "+getDomType()+"?");
  }
}

  private void buildInner(ContentBuilder cb) {
    switch (getDomType()) {
    case DOCUMENT:
    case TEXT:
    case CHILDREN:
    case ATTR:
    case OTHER:
      {
	// first is false only right after a TEXTVALUE sibling, so tokens "a","b" render as "a b",
	// while a non-text sibling resets it and gets no blank after it.
	boolean first = true;
	for (Iterator it=getChildren().iterator(); it.hasNext();) {
	  DomTreeNode domTreeNode = (DomTreeNode)it.next();
	  // separate consecutive text values by a blank
	  if (domTreeNode.getDomType() == TEXTVALUE) {
	    if (!first) {
	      cb.append(" ");
	    }
	    first = false;
	  } else {
	    first = true;
	  }
	  domTreeNode.buildContent(cb);
	}
	break;
      }
      
    // Element children are attributes first and the CHILDREN node last, so emitting ">" just
    // before CHILDREN keeps the attributes inside the start tag.
    case ELEMENT:
      for (Iterator it=getChildren().iterator(); it.hasNext();) {
	DomTreeNode domTreeNode = (DomTreeNode)it.next();
	// close the start tag before the children
	if (domTreeNode.getDomType() == DomTreeNode.CHILDREN) {
	  cb.append(">");
	}
	domTreeNode.buildContent(cb);
      }
      break;
      
    case SCRIPTTEXT:
    case VALUE:
    case HREFVALUE:
      cb.append(getDomValue());
      break;
      
    case COMMENT:
      break;
      
    case TEXTVALUE:
      cb.append(getDomValue());
      break;

    default:
      throw new Error("bad type: "+getDomType()+"?");
    }
  }

  private void buildSuffix(ContentBuilder cb) {
    switch (getDomType()) {
    case DOCUMENT:
    case CHILDREN:
    case TEXT:
    case VALUE:
    case COMMENT:
    case SCRIPTTEXT:
    case TEXTVALUE:
    case HREFVALUE:
      break;

    case ATTR:
      cb.append("\"");
      break;

    case ELEMENT:
      // The closing tag is written even when the element has no content.
      cb.append("</"+getDomValue()+">");
      break;

    case OTHER:
      cb.append("</"+getDomValue()+">");
      break;

    default:
      throw new Error("bad type: "+getDomType()+"?");
    }
  }

  /**
   * For displaying for humans ...
   */
  public String toString() {
    if (m_sourcePos != null) {
      return "["+m_sourcePos+"]"+super.toString();
    } else {
      return super.toString();
    }
  }

  /**
   * Returns true if this node or any of its descendants contains a text node.
   */
  public boolean containsTextNode() {
    if (getDomType() == TEXTVALUE) {
      return true;
    }
    for (Iterator it=getChildren().iterator(); it.hasNext();) {
      DomTreeNode domTreeNode = (DomTreeNode)it.next();
      if (domTreeNode.containsTextNode()) {
	return true;
      }
    }
    return false;
  }

  /**
   * Returns true if this node or any of its descendants contains an href
   * link node.
   */
  public boolean containsHrefValueNode() {
    if (getDomType() == HREFVALUE) {
      return true;
    }
    for (Iterator it=getChildren().iterator(); it.hasNext();) {
      DomTreeNode domTreeNode = (DomTreeNode) it.next();
      if (domTreeNode.containsHrefValueNode()) {
	return true;
      }
    }
    return false;
  }

  public static DomTreeNode createDomTree(Node node, Object parent, TokenizationContext ctx) {
    DomTreeNode dtNode;
    if (node instanceof Tag) {
      Tag tag = (Tag)node;
      dtNode = new DomTreeNode(new ValueType(ELEMENT,  tag.getRawTagName()), parent);
      // find start and end points
      int s = node.getStartPosition()+1;
      int e = s + tag.getRawTagName().length()-1;
      dtNode.m_sourcePos = new IntPair(s, e);
      // add attributes
      Vector v = tag.getAttributesEx();
      // first one is tag itself, so we skip it
      boolean first = true;
      // where the tag name starts
      int start = node.getStartPosition()+1;
      // The first entry of getAttributesEx is the tag name and is only used to advance start. Each
      // entry adds the lengths of its name, assignment and raw value, and entries without a name
      // still advance start although createAttrTree drops them.
      for (Iterator it=v.iterator(); it.hasNext();) {
	Attribute attr = (Attribute)it.next();
	if (!first) {
	  DomTreeNode attrNode = createAttrTree(start, attr, dtNode);
	  if (attrNode != null) {
	    dtNode.getChildren().add(attrNode);
	  }
	}
	start += attr.getName()==null ? 0 : attr.getName().length();
	start += attr.getAssignment()==null ? 0 : attr.getAssignment().length();
	start += attr.getRawValue()==null ? 0 : attr.getRawValue().length();
	first = false;
      }
	  // Added after all attributes, matching the order buildInner expects.
	  dtNode.getChildren().add(createChildTree(node.getChildren(), dtNode, ctx));
    } else if (node instanceof org.htmlparser.Text) {
      dtNode = new DomTreeNode(NoValueType.TEXT, parent);
      // find start and end points
      int s = node.getStartPosition();
      // getEndPosition is exclusive, so subtract one for an inclusive end.
      int e = node.getEndPosition()-1;
      dtNode.m_sourcePos = new IntPair(s, e);

      // determine value type of text
      int valueType = TEXTVALUE;
      // if the parent is a script, use different text value type
      if (parentIsScript(node)) {
	valueType = SCRIPTTEXT;
      }
      int start = s;
      TokenList tokenList;

      tokenList = ctx.tokenize(((org.htmlparser.Text)node).getText());

      // The limit comes from the maxTokens system property, default 20; a non-numeric value makes
      // parseInt throw.
      int maxTokens = Integer.parseInt(System.getProperty("maxTokens","20"));

      // Token offsets are relative to the text start. Example: text "foo bar" at 100 with token
      // "bar" beginning at 4 gives s=104, e=106. The tokenizer's tokens must be StalkerToken for
      // the cast.
      if (tokenList.size() <= maxTokens) {
	for (int i = 0; i < tokenList.size(); i++) {
          Type type = new ValueType(valueType, tokenList.getToken(i).getText());
	  DomTreeNode tokenNode = new DomTreeNode(type, dtNode);
          // compute start and end
	  s =
	      start + ((StalkerToken) tokenList.getToken(i)).getBegin();
	  e = s + tokenList.getToken(i).getText().length() - 1;
	  tokenNode.m_sourcePos = new IntPair(s, e);
	  dtNode.getChildren().add(tokenNode);
	}
      } else {
	// too many tokens: keep the whole text as one node
        Type type = new ValueType(valueType, ((org.htmlparser.Text) node).getText());
	DomTreeNode tokenNode = new DomTreeNode(type, dtNode);

	// compute start and end
	s = node.getStartPosition();
	e = node.getEndPosition() - 1;

	tokenNode.m_sourcePos = new IntPair(s, e);
	dtNode.getChildren().add(tokenNode);
      }
    } else {
      // These nodes get no source position; their parser children still become a CHILDREN subtree.
      dtNode = new DomTreeNode(new ValueType(OTHER, "other"), parent);
      Type type = new ValueType(VALUE, node.getText());
      dtNode.getChildren().add(createChildTree(node.getChildren(), dtNode, ctx));
    }
    return dtNode;
  }

  /**
   * Only the immediate parent is checked, case-insensitively against "script".
   */
  private static boolean parentIsScript(Node node) {
    // only the direct parent is checked
    if (node.getParent() != null) {
      if (node.getParent() instanceof Tag) {
	if ("script".equalsIgnoreCase(((Tag) node.getParent()).getTagName())) {
 	  return true;
	}	
      }
    }
    return false;
  }

  /**
   * Wraps a node list in a CHILDREN node that shares the parent's source position object; a null
   * list yields an empty CHILDREN node.
   */
  public static DomTreeNode createChildTree(NodeList nl, 
					    Object parent, 
					    TokenizationContext ctx)
  {
    DomTreeNode dtNode = new DomTreeNode(NoValueType.CHILDREN, parent);
    if (parent instanceof DomTreeNode) {
      dtNode.m_sourcePos = ((DomTreeNode)parent).m_sourcePos;
    }
    if (nl != null) {
      int len = nl.size();
      for (int j = 0 ; j < len ; j++) {
	Node child = nl.elementAt(j);
	boolean skip = false;  // any reason to skip this child?
	if (child instanceof Remark) {
	  skip = true;
	}
	if (child instanceof org.htmlparser.Text) {
	  String text = ((org.htmlparser.Text)child).getText();
	  // The pattern also matches the empty string, so empty and whitespace-only text is dropped
	  // along with comments and end tags.
	  if (text.matches("\\s*")) { skip = true; }
	}
	if (child instanceof Tag && ((Tag) child).isEndTag()) {
	  skip = true;
	}

	if (!skip) {
	  dtNode.getChildren().add(createDomTree(child, dtNode, ctx));
	}
      }
    }
    return dtNode;
  }

  /**
   * Returns null for a nameless attribute, which the caller skips. The ATTR node's range covers
   * the name, and a value child is added only when a raw value exists.
   */
  private static DomTreeNode createAttrTree(int start, Attribute attr,
                                            DomTreeNode parent) {
    if (attr.getName() == null) {
      return null;
    }
    Type type = new ValueType(ATTR, attr.getName());
    DomTreeNode dtNode = new DomTreeNode(type, parent);
    // find start and end points
    int s = start;
    int e = start+attr.getName().length()-1;
    dtNode.m_sourcePos = new IntPair(s, e);
    // if there's a value?
    String rawValue = attr.getRawValue();
    if (rawValue !=null) {
      // position of normalized value in raw value
      String value = attr.getValue();
      // Locates the normalized value inside the raw one, e.g. value x in raw "x" (with quotes) is
      // at 1; if it is absent the raw value is used from offset 0.
      int valueStart = rawValue.indexOf(value);
      if (valueStart < 0) {
        // fall back to the raw value
	value = rawValue;
	valueStart = 0;
      }
      // if this is an href
      if ("href".equalsIgnoreCase(attr.getName())
          || "link".equalsIgnoreCase(attr.getName()))
      {
	type = new ValueType(HREFVALUE, value);
      }
      else {
	type = new ValueType(VALUE, value);
      }
      DomTreeNode valNode = new DomTreeNode(type, dtNode);
      start += attr.getName().length();
      start += attr.getAssignment()==null ? 0 : attr.getAssignment().length();
      // where value starts
      s = start + valueStart;
      // where value ends
      e = start + valueStart + value.length() - 1;
      valNode.m_sourcePos = new IntPair(s, e);
      dtNode.getChildren().add(valNode);
    }
    return dtNode;
  }

  private static class Type implements Serializable {
    protected int m_type;
    public int getType() {
      return m_type;
    }
  }

  /**
   * Kind without a value string; the shared constants are reused across nodes, and equality and
   * hash depend on the kind code alone.
   */
  public static class NoValueType extends Type {
    public static final NoValueType DOCUMENT = new NoValueType(DomTreeNode.DOCUMENT, "document");
    public static final NoValueType TEXT = new NoValueType(DomTreeNode.TEXT, "text");
    public static final NoValueType CHILDREN = new NoValueType(DomTreeNode.CHILDREN, "children");
    public static final NoValueType COMMENT = new NoValueType(DomTreeNode.COMMENT, "comment");

    private String m_text;

    public NoValueType(int type, String text) {
      m_type = type;
      m_text = text;
    }

    public String toString() {
      return m_text;
    }

    public boolean equals(Object o) {
      if (!(o instanceof NoValueType)) {
	return false;
      }
      return (m_type == ((NoValueType)o).m_type);
    }

    public int hashCode() {
      return m_type;
    }
  }

  /**
   * Kind with a value string; null text is stored as "", and equality needs both kind code and
   * text to match.
   */
  private static class ValueType extends Type {
    private String m_text;

    public ValueType(int type, String text) {
      if (text == null) text = "";
      m_type = type;
      m_text = text;
    }

    public String getValue() {
      return m_text;
    }

    public String toString() {
      return m_text;
    }

    public boolean equals(Object o) {
      if (!(o instanceof ValueType)) {
	return false;
      }
      return ((m_type == ((ValueType)o).m_type)
	      && m_text.equals(((ValueType)o).m_text));
    }

    public int hashCode() {
      // The product is 0 for every DOCUMENT-coded value, whatever the text.
      return (m_type * m_text.hashCode());
    }
  }
}
