package com.eldatra.autowrap.api;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.wrap.agent.ExtractionNode;

/**
 * Base of the item tree. The type code must fit the subclass: LIST or GROUP for NonLeafItem, a
 * leaf code for LeafItem. This is checked on every setType.
 */
public abstract class ExtractionItem
{
	// Numeric item type values, passed on as the ECT node types.
	public static final int LIST			  = 0;
	public static final int GROUP			  = 1;
	public static final int STRING			  = 2;
	public static final int STRING_NUMERIC	= 3;
	public static final int URL				  = 4;
	public static final int STRING_DATE		  = 5;
	// NOTE!  Value 6 is reserved for internal use!!
	public static final int BINARY			  = 9;

	private String m_id;
	private String m_name;
	private String m_itemRule;	// single rule
	private int	   m_type;


	public void setId(String a_id)
	{
		m_id = a_id;
	}

	public String getId()
	{
		return m_id;
	}

	public void setType(int a_type)
	{
		m_type = a_type;
		// The check runs after the assignment, so a rejected code stays in m_type when the
		// exception propagates.
		validateType();
	}

	public int getType()
	{
		return m_type;
	}

	public void setItemRule(String a_ruleText)
	{
		m_itemRule = a_ruleText;
	}

	public String getItemRule()
	{
		return m_itemRule;
	}

	public void setName(String a_name)
	{
		m_name = a_name;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * Converts this item to an extraction node; leaf and non-leaf items
	 * override this method.
	 * <br>
	 * Note that this method throws a runtime exception if the item type
	 * is not supported.
	 * @return ExtractionNode
	 */
	public ExtractionNode toExtractionNode()
	{
		ExtractionNode node = null;
		switch ( getType())
		{
			case LIST      :
			case GROUP     :
				((NonLeafItem)this).toExtractionNode();
			break;

			case STRING    :
			case STRING_NUMERIC     :
			case URL       :
			case STRING_DATE       :
			case BINARY    :
				((LeafItem)this).toExtractionNode();
			break;

			default:
				throw new FetchRuntimeException(
					"Extraction nodes of type '" + getType() + "' not yet supported.");
		} // switch
		return node;
	}

	/**
	 * True exactly for STRING, STRING_NUMERIC, URL, STRING_DATE and BINARY.
	 */
	public static boolean isLeafItemType(int a_type)
	{
		 if((a_type != STRING) &&
			 (a_type != STRING_NUMERIC) &&
			 (a_type != URL) &&
			 (a_type != STRING_DATE) &&
			 (a_type != BINARY)
		 )
			 return false;

		 return true;
	}

	public static boolean isNonLeafItemType(int a_type)
	{
		 if((a_type != LIST) &&
			(a_type != GROUP)
		 )
			 return false;
		 return true;
	}

	// Here we check if 'm_type' is an acceptable type given the class of the
	//	ExtractionItem.
	private void validateType()
	{
		// An item that is neither subclass accepts any code.
		if(this instanceof NonLeafItem)
		{
			if(!isNonLeafItemType(m_type))
				throw new FetchRuntimeException("ExtractionItem type '" + m_type +
					"' is not a NonLeafItem type");
		}
		else if(this instanceof LeafItem)
		{
			if(!isLeafItemType(m_type))
				throw new FetchRuntimeException("ExtractionItem type '" + m_type +
					"' is not a LeafItem type");
		}
	}

}
