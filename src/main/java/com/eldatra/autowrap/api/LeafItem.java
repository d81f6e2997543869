package com.eldatra.autowrap.api;

import com.eldatra.wrap.agent.ExtractionNode;
import com.eldatra.wrap.agent.LeafNode;

/**
 * Defines a leaf extraction item.
 * <br>
 * Leaf items are non-replicable atomic features that need to be extracted
 * from the document.
 */
public class LeafItem extends ExtractionItem
{

	public LeafItem() { }


	/**
	 * Constructs a leaf item without an item rule.
	 * @param a_name Name of the item.
	 * @param a_id Id of the item.
	 * @param a_itemType Item's type.
	 */
	public LeafItem(String a_name, String a_id, int a_itemType)
	{
		this();
		setName(a_name);
		setId(a_id);
		// setType validates, so a non-leaf type code throws FetchRuntimeException here.
		setType(a_itemType);
		}


	public LeafItem(String a_name, String a_id, int a_itemType, String a_itemRule)
	{
		this(a_name, a_id, a_itemType);
		setItemRule(a_itemRule);
	}


	public ExtractionNode toExtractionNode()
	{
		// Builds a new LeafNode on each call.
		return new LeafNode(getType(), getId(), getName(), getItemRule(), null, null, false);
	}
}
