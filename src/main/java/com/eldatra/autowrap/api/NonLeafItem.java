package com.eldatra.autowrap.api;

import com.eldatra.wrap.agent.ExtractionNode;
import com.eldatra.wrap.agent.NodeFilter;
import com.eldatra.wrap.agent.NodeFilterExpression;
import com.eldatra.wrap.agent.NonLeafNode;

import java.util.ArrayList;
import java.util.List;

/**
  * Defines a non-replicable aggregation item.
  * <br>
  * Group item can have child items within it. Groups simply
  * exist to group the tuples contained inside to provide
  * hierarchical structure.
  */
public class NonLeafItem extends ExtractionItem
{
	/**
	 * Keeps insertion order and accepts null children.
	 */
	private ArrayList m_children = new ArrayList();
	private String m_iterRule;
	private List m_filters = new ArrayList();

	public NonLeafItem() { }
	
	
	/**
	 * Constructs a non-leaf item without an item rule.
	 * <br>If you want to specify the item rule
	 * use the constructor taking item and iteration rules.
	 * @param a_name Name of the item.
	 * @param a_id Id of the item.
	 * @param a_itemType Item's type.
	 */
	public NonLeafItem(String a_name, String a_id, int a_itemType)
	{
		this();
		setName(a_name);
		setId(a_id);
		setType(a_itemType);
	}


	public NonLeafItem(String a_name, String a_id, int a_itemType, String a_itemRule, String a_iterRule)
	{
		this(a_name, a_id, a_itemType);
		setItemRule(a_itemRule);
		setIterationRule(a_iterRule);
	}


	public void addChild(ExtractionItem a_item)
	{
		m_children.add(a_item);
	}


	/**
	 * Returns a fresh array, or null when there are no children; it never returns an empty array.
	 */
	public ExtractionItem[] getChildren()
	{
		ExtractionItem[] items = null;
        
		int sz = m_children.size();
        
		if(sz > 0)
		{
			items = new ExtractionItem[sz];
			
			for(int i=0;i<sz;i++)
			{
				items[i]	= (ExtractionItem)m_children.get(i);
			}
		}
		
		return items;
	}


	public void setIterationRule(String a_ruleText)
	{
		m_iterRule = a_ruleText;
	}


	public String getIterationRule()
	{
		return m_iterRule;
	}

	/**
	 * Sets the NodeFilterExpressions for this ListItem or GroupItem
	 * @param a_filters List of com.eldatra.wrap.agent.NodeFilterExpressions.
	 * See NodeFilterExpression for further description and usage.
	 */
	public void setNodeFilterExpression(List a_filters){
	  // Stored by reference. It must not be null, since toExtractionNode calls isEmpty on it.
	  m_filters = a_filters;
	}

	/**
	 * Gets the NodeFilterExpressions for this ListItem or GroupItem
	 * See NodeFilterExpression for further description and usage.
	 * @return a_filters List of com.eldatra.wrap.agent.NodeFilterExpressions
	 */
	public List getNodeFilterExpression(){
	  return m_filters;
	}


	public ExtractionNode toExtractionNode()
	{
		NonLeafNode node = new NonLeafNode(getType(), getId(), getName(), getItemRule(), null, null, getIterationRule(), false);

		
		// A filter is attached only when there is at least one expression. Every entry must be a
		// NodeFilterExpression or the cast fails.
		if(!m_filters.isEmpty()){
		  NodeFilter nf = new NodeFilter();
		  // add each filter expression to the node filter
		  for(int i=0;i<m_filters.size();i++)
		    nf.addExpression((NodeFilterExpression)m_filters.get(i));
		      
		  node.setFilter(nf);
		}

		// getChildren builds a new array on each call. Every child must be non-null, since
		// toExtractionNode is called on it.
		for(int i=0;getChildren()!=null&&i<getChildren().length;i++)
		{
			ExtractionItem[] childItems=getChildren();
			// The recursion converts the whole subtree in child order.
			node.addChildNode(childItems[i].toExtractionNode());
		}
		return node;
	}
}
