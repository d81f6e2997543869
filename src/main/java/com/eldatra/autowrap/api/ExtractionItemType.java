package com.eldatra.autowrap.api;

/**
 * Global utility class that maps ExtractionItem class types to corresponding ECT type codes and vice versa.
 */
public class ExtractionItemType
{
	static class ExtractionItemTypeAssoc
	{
		Class theClass;
		int theType;
		
		public ExtractionItemTypeAssoc(Class a_theClass, int a_theType)
		{
			theClass = a_theClass;
			theType = a_theType;
		}
	}
	
	/**
	 * Only ListItem, StringItem and UrlItem are mapped. GROUP and the other leaf codes map to no
	 * class.
	 */
	private static ExtractionItemTypeAssoc m_assocList[] =
	{
		new ExtractionItemTypeAssoc(ListItem.class, ExtractionItem.LIST),
		new ExtractionItemTypeAssoc(StringItem.class, ExtractionItem.STRING),
		new ExtractionItemTypeAssoc(UrlItem.class, ExtractionItem.URL),
	};	
	
	// code that is returned when no association exists.
	private static int NO_SUCH_TYPE_CODE = -1;
	
	
	/**
	 * Returns the extraction type code for a given item.
	 * @param a_item The item for which a type code is sought.
	 * @return The type code or <code>NO_SUCH_TYPE_CODE</code> if no coding exists for the given
	 * instance; i.e., if the type is not defined.
	 */
	public static int getTypeCodeForItem(ExtractionItem a_item)
	{
		if(a_item == null || m_assocList == null)
			return NO_SUCH_TYPE_CODE;	
			
		for(int i=0;i<m_assocList.length;i++)
		{
			// Classes must match exactly. A subclass of a mapped class, or a plain LeafItem, gets
			// NO_SUCH_TYPE_CODE.
			if(a_item.getClass() == m_assocList[i].theClass)
				return m_assocList[i].theType;
		}
		
		return NO_SUCH_TYPE_CODE;
	}


	/**
	 * Returns the extraction type code for a given parameterized extraction item class.
	 * @param a_itemClass The item for which a type code is sought.
	 * @return The type code or <code>NO_SUCH_TYPE_CODE</code> if no coding exists for the given
	 * instance; i.e., if the type is not defined.
	 */
	public static int getTypeCodeForItemClass(Class a_itemClass)
	{
		if(a_itemClass == null || m_assocList == null)
			return NO_SUCH_TYPE_CODE;	
			
		for(int i=0;i<m_assocList.length;i++)
		{
			if(a_itemClass == m_assocList[i].theClass)
				return m_assocList[i].theType;
		}
		
		return NO_SUCH_TYPE_CODE;
	}
		
	
	/**
	 * Returns the extraction item class for a given type code.
	 * @param a_typeCode The extraction type code.
	 * @return The parameterized class of the extraction item instance.
	 */
	public static Class getItemForTypeCode(int a_typeCode)
	{
		if(m_assocList != null)
		{
			for(int i=0;i<m_assocList.length;i++) {
				// The first entry with a matching code wins; unmapped codes return null.
				if(a_typeCode == m_assocList[i].theType)
					return m_assocList[i].theClass;
			}
		}
		
		// not found
		return null;
	}
	
	
}
