package com.eldatra.autowrap.api;

import com.eldatra.wrap.agent.ExtractionNode;
import com.eldatra.wrap.agent.NonLeafNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a replicable item.
 * <br>
 * Each list must have an iteration rule to extract the repeating
 * units of the list.
 */
public class ListItem extends NonLeafItem
{
	private String m_iterRule;
	private List m_filters = new ArrayList();


	/**
	 * The type field stays at its default 0, which equals LIST.
	 */
	public ListItem() { super(); }


	public void setIterationRule(String a_ruleText)
	{
		m_iterRule = a_ruleText;
	}


	public String getIterationRule()
	{
		return m_iterRule;
	}


	/**
	 * Sets the NodeFilterExpressions for this List
	 * @param a_filters List of com.eldatra.wrap.agent.NodeFilterExpressions.
	 * See NodeFilterExpression for further description and usage.
	 */
	public void setNodeFilterExpression(List a_filters){
	  // The list is stored both here and in NonLeafItem, so this getter and
	  // NonLeafItem.toExtractionNode see the same list.
	  super.setNodeFilterExpression(m_filters = a_filters);
	}

	/**
	 * Gets the NodeFilterExpressions for this List
	 * See NodeFilterExpression for further description and usage.
	 * @return a_filters List of com.eldatra.wrap.agent.NodeFilterExpressions
	 */
	public List getNodeFilterExpression(){
	  return m_filters;
	}

	public ExtractionNode toExtractionNode()
	{
		NonLeafNode rootNode = (NonLeafNode) super.toExtractionNode();
		// super.toExtractionNode already reads the overridden getIterationRule, so this sets the
		// same rule again.
		rootNode.setIterationRule(getIterationRule());
		return rootNode;
	}
}
