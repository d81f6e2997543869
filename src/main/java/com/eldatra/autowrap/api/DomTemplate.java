package com.eldatra.autowrap.api;

import com.eldatra.autowrap.dom.DomTools;
import com.eldatra.autowrap.list.BasicLabeledColumnSparseList;
import com.eldatra.autowrap.list.ExtractedListUtil;
import com.eldatra.autowrap.tree.TreeNode;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.tokenization.utils.TokenizationUtils;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.ExtractionNode;
import com.eldatra.wrap.agent.LeafNode;
import com.eldatra.wrap.agent.NonLeafNode;
import com.eldatra.wrap.extract.core.PositionMatcher;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Holds a template tree common to a set of DOM documents and learns extraction rules against it.
 * Instances are only created through findTemplate.
 */
public class DomTemplate
{
	private TreeNode		m_templateTree;
	private TokenizationContext	m_tokenizationContext;
	private PrintWriter		logwriter;

	private static String FIRST_NODE_NAME	= "A";
	private static String ERR_NOECT		= "ECT is null.";
	private static String ERR_BADECT		= "Unexpected ECT structure.";
	private static String ERR_ITEMCLASS	= "Item class cannot be initialized.";
	private static String ERR_LEARNRULES = "Learn rules failed.";

	private DomTemplate()
	{
		setTemplateTree(null);
		m_tokenizationContext = TokenizationContext.newInstance("Stalker", "Stalker");	// tokenization rules name is hardcoded
		try
		{
			// FileWriter without append truncates any existing autowrap.log in the working
			// directory. A failure is only printed, which leaves logwriter null.
			this.logwriter = new PrintWriter(new FileWriter("autowrap.log"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private TreeNode getTemplateTree()
	{
		return m_templateTree;
	}

	private void setTemplateTree(TreeNode a_templateTree)
	{
		m_templateTree = a_templateTree;
	}


	/** 
	 * Dereferences the DOM tree handle fields of a set of DOM Document
	 * instances and returns a list of corresponding tree handle objects.
	 *
	 * @param a_docs DOM Document instances
	 * @return A list of <code>DomTreeHandle</code> objects corresponding
	 *         to the DOM trees of the supplied DOM Documents.
	 */
	private static List makeDomTreeHandleList(DomDocument[] a_docs)
	{
		if(a_docs==null)
		{
			return null;
		}

		List domTrees = new ArrayList();
		for(int i=0;i<a_docs.length;i++)
		{
			// Handles follow the order of a_docs. A null element throws NullPointerException.
			domTrees.add(a_docs[i].getDomTreeHandle());
		}
		return domTrees;
	}


	/**
	 * Given a set of encapsulated DOM Document instances, retrieves
	 * the corresponding document (parse) trees and finds a template
	 * applicable to all of them. Wraps the found template in an
	 * instance of <code>DomTemplate</code>.
	 *
	 * @param a_docs Array of <code>DomDocument</code> objects
	 * @return <code>DomTemplate</code> instance wrapping a common
	 *		   template (tree) found in the given documents'
	 *		   parse trees. Returns <code>null</code> on error.
	 */
	public static DomTemplate findTemplate(DomDocument[] a_docs)
	{
		if(a_docs==null)
		{
			return null;
		}

		DomTemplate template = null;

		// Any exception while building the tree is printed and swallowed, so callers see only a
		// null result.
		try
		{
			// build list of core document parse trees for use in DOMTools
			List domTrees = makeDomTreeHandleList(a_docs);

			// build the common template tree of all documents
			TreeNode templateTree = DomTools.buildTemplate(domTrees);

			// create and initialize DomTemplate object
			template = new DomTemplate();
			// This runs only after buildTemplate returned; if buildTemplate throws, template stays
			// null.
			template.setTemplateTree(templateTree);
		}
		catch(Exception e)
		{
			System.err.println("Error while creating template:");
			e.printStackTrace();
		}

		return template;
	}


	/**
	 * Utility wrapper function for <code>getExtractionItemsForType</code>
	 * using the <code>STRING</code> item type.
	 *
	 * @see DomTemplate#getExtractionItemsForType(DomDocument[], String[], int)
	 */
	public ExtractionItem[] getExtractionItems(DomDocument[] a_docs, String[] a_slotValues)
	{
		return getExtractionItemsForType(a_docs, a_slotValues, ExtractionItem.STRING);
	}


	/**
	 * Given a set of strings, this method extracts the corresponding
	 * items from a template previously found as a common template
	 * applicable to a particular set of Dom Documents.
	 *
	 * @param a_docs array of <code>DomDocument</code> objects that allow
	 *				 access to the DOM trees of these objects
	 * @param a_slotValues array of strings whose host items are to be extracted
	 * @param a_type int constant, as defined in <code>ExtractionItem</code>
	 *				 (currently unused)
	 * @return array of <code>ExtractionItem</code> objects representing
	 *		   the host items, one per slot location containing all values
	 * @throws FetchRuntimeException on error
	 */
	public ExtractionItem[] getExtractionItemsForType(DomDocument[] a_docs,
													  String[] a_slotValues,
													  int a_type) throws FetchRuntimeException
	{
		if((a_docs==null)||(a_slotValues==null))
		{
			return null;
		}

		ExtractionItem[] items	= null;

		// build list of core document parse trees for use in DOMTools
		List domTrees = makeDomTreeHandleList(a_docs);

		// create opaque object representing slot or array structure
		BasicLabeledColumnSparseList slots = DomTools.extractSlots(domTrees, getTemplateTree());

		// find all slot/array locations containing all values passed
		Comparable[] labels = getSlotLocationsContainingAllValues(slots, a_slotValues);
		// A null or empty intersection leaves items null, so the method returns null.
		if((labels!=null)&&(labels.length>0))
		{
			// initialize extraction array (size as returned by method call)
			items = new ExtractionItem[labels.length];

			for(int i=0;i<labels.length;i++)
			{
				// Each label is learned on its own: the map holds just this one label, giving one
				// ECT per slot location.
				TreeMap tm = new TreeMap();
				tm.put(labels[i], new ExtractedListUtil.ItemInfo(labels[i])); // labels are the keys of slot locations (column names for arrays)

				Ect ect = null;
				PositionMatcher m = PositionMatcher.getEndOfParentInstance();
				// The "$" matcher is registered on every pass, before learnRules runs for that
				// label.
				TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", m);

				try
				{
					ect = DomTools.learnRules(m_tokenizationContext, domTrees,
											  slots, tm);
				}
				catch(Exception e)
				{
					// Learning failures are wrapped so callers get a FetchRuntimeException with
					// the cause attached.
					throw new FetchRuntimeException(ERR_LEARNRULES, e);
				}

				if(null == ect)
				{
					throw new FetchRuntimeException(ERR_NOECT);
				}

				// get top level extraction item(s)
				List exItems = convertExNodeToExItems(ect.getRoot());
				if((exItems != null) && (!exItems.isEmpty()))
				{
					// Only the first top-level item of each ECT is kept; any further top-level
					// items are dropped.
					items[i] = (ExtractionItem)exItems.get(0);
				}
				// no items found for the first location by the last iteration
				else if(items[0] == null&&i == labels.length-1)
				{
					// Null is returned only when both the first and the last label produced
					// nothing. Otherwise the array may hold nulls, e.g. with three labels where
					// only the last yields an item, items[0] and items[1] stay null.
					return null;
				}
			}
		}

		return items;
	}

	/**
	 * Returns one item per top-level node. A ROOT node is unwrapped into its elements, and a ROOT
	 * with no elements gives an empty list. Any other node becomes a one-item list, and a null
	 * root gives null.
	 */
	private List convertExNodeToExItems(ExtractionNode a_rootNode) throws FetchRuntimeException
	{
		if(null == a_rootNode)
		{
			return null;
		}

		ArrayList items = new ArrayList();

		// Handle linear structure case: the ECT root node wraps the top level nodes
		if(a_rootNode.getType() == ExtractionNode.ROOT)
		{
		  ExtractionNode childNode;
		  List mainRootNodes = ((NonLeafNode) a_rootNode).getElements();
		  for(int i=0;(mainRootNodes!=null) && (i<mainRootNodes.size());i++)
		  {
			childNode = (ExtractionNode)(mainRootNodes.get(i));
			items.add(convertExNodeToExItem(childNode));
		  }
		}
		else
		{
			items.add(convertExNodeToExItem(a_rootNode));
		}
		return items;
	}

	/**
	 * Nodes that are neither a LeafNode nor a non-ROOT NonLeafNode give null. That null is added
	 * to the list or to the parent's children as is.
	 */
	private ExtractionItem convertExNodeToExItem(ExtractionNode a_node)
	{
		if(a_node == null)
		{
			return null;
		}

		ExtractionItem item = null;

		// case 1: node is leaf node (i.e., no children) -> create single Leaf Item
		if(a_node instanceof LeafNode)
		{
			// The id is left null. The LeafItem constructor checks the ECT type against the leaf
			// types and throws FetchRuntimeException for any other code.
			item = new LeafItem(a_node.getName(), null, a_node.getType(),
								a_node.getItemRule());
		}
		// case 2: node is non-leaf node other than the ECT root -> create single Non Leaf Item
		else if((a_node instanceof NonLeafNode)
				&& (a_node.getType() != ExtractionNode.ROOT))
		{
			// The constructor accepts only the LIST or GROUP type here.
			NonLeafItem nonLeafItem = new NonLeafItem(a_node.getName(), null,
													  a_node.getType(),
													  a_node.getItemRule(),
													  a_node.getIterationRule());
			for(int j = 0; j < ((NonLeafNode) a_node).getElements().size(); j++)
			{
				ExtractionNode childNode = (ExtractionNode) ((NonLeafNode) a_node).getElements().get(j);
				// now transform child node to extraction item...
				nonLeafItem.addChild(convertExNodeToExItem(childNode));
			}

			item = nonLeafItem;
		}

		return item;
	}

	/**
	 * Keeps the labels under which every value was found. Example: "a" found under {X,Y} and "b"
	 * under {Y,Z} gives {Y}. A value found nowhere empties the set for good. An empty a_str gives
	 * an empty array, and the order follows HashSet iteration.
	 */
	private Comparable[] getSlotLocationsContainingAllValues(BasicLabeledColumnSparseList a_lst, String[] a_str)
	{
		if(a_str==null)
		{
			return null;
		}

		Comparable[] result = null;

		HashSet hs = new HashSet();

		for(int i=0;i<a_str.length;i++)
		{
			HashSet hs2 = new HashSet();
			Comparable[] curLabels = findStringInSparseList(a_lst, a_str[i]);
			if(curLabels!=null)
			{
				for(int j=0;j<curLabels.length;j++)
				{
					Comparable lbl = curLabels[j];
					if(i==0) // first iteration ... first include all labels
					{
						hs.add(lbl);
					}
					else
					{
						if(hs.contains(lbl))
						{
							hs2.add(lbl);
						}
					}
				}
			}
			if(i!=0) // all but first iteration ... only include intersection of all
			{
				hs = hs2;
			}
		}

		if(hs!=null)
		{
			result = new Comparable[hs.size()];
			Iterator iter = hs.iterator();
			int count = 0;
			while(iter.hasNext())
			{
				result[count] = (Comparable)iter.next();
				count++;
			}
		}

		return result;
	}


	/**
	 * Collects the column labels of all cells matching a_str, recursing into nested lists. Null
	 * means no match; an empty array is never returned.
	 */
	private Comparable[] findStringInSparseList(BasicLabeledColumnSparseList a_lst,
												String a_str)
	{
		if((a_lst==null)||(a_str==null))
		{
			return null;
		}

		Comparable[] result = null;

		HashSet labelSet = new HashSet();

		for(int i=0;i<a_lst.rows();i++)
		{
			for(int j=0;j<a_lst.columns();j++)
			{
				Object obj = a_lst.getObject(i, j);
				if(obj==null)
				{
					continue;
				}
				else if(obj instanceof BasicLabeledColumnSparseList)
				{
					// nested arrays: collect labels found in the nested list
					Comparable[] lbls = findStringInSparseList((BasicLabeledColumnSparseList)obj,a_str);
					if(lbls!=null)
					{
						for(int k=0;k<lbls.length;k++)
						{
							labelSet.add(lbls[k]);
						}
					}
				}
				else
				{
					String objStr = obj.toString();
					// Only leading and trailing whitespace is ignored; case still matters.
					if(a_str.trim().equals(objStr.trim()))
					{
						labelSet.add(a_lst.getLabel(j));
					}
				}
			}
		}
		int sz = labelSet.size();
		if(sz>0)
		{
			int count = 0;
			result = new Comparable[sz];
			Iterator iter = labelSet.iterator();
			while(iter.hasNext())
			{
				result[count++] = (Comparable)iter.next();
			}
		}

		return result;
	}


	private static int _level = 0;
	/**
	 * Prints one dash per _level. _level is static, so it is shared by all instances.
	 */
	private void out(String a_str)
	{
		for(int i=0;i<_level;i++)
		{
			System.out.print("-");
		}
		System.out.println("("+_level+"): "+a_str);
	}
}
