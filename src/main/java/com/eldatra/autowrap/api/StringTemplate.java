/*
 * Learns a longest-common-subsequence template over tokenized strings or request pieces, then
 * splits strings against it. A static findTemplate builds the template once and keeps it in the
 * wrapped LCSTemplate. getSlotValues tokenizes one string and returns the text of each slot, and
 * getStripesAndSlots combines the template's fixed stripes with the slot values of every input.
 * Each tokenization creates a fresh context with the same rule set names.
 */
package com.eldatra.autowrap.api;

import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.template.LCSTemplate;
import com.eldatra.learning.core.template.Template;
import com.eldatra.learning.document.DefaultElsyDoc;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.wrap.document.request.RequestPiece;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StringTemplate
{
	private LCSTemplate m_lTempl;


	private StringTemplate(LCSTemplate a_lTempl)
	{
		m_lTempl = a_lTempl;
	}

	private LCSTemplate getLCSTemplate()
	{
		return m_lTempl;
	}


	/**
	 * Feeds every string to one LCSTemplate in turn, so the result reflects the tokens common to
	 * all inputs; returns null for null or empty input or when the common subsequence is empty.
	 */
	public static StringTemplate findTemplate(String[] a_strArray)
	{
		if((a_strArray == null) || (a_strArray.length < 1))
		{
			return null;
		}

		TokenizationContext ctx = TokenizationContext.newInstance("Stalker", "Stalker");
		StringTemplate sTempl = null;

		LCSTemplate lTempl = new LCSTemplate();

		for(int i=0;i<a_strArray.length;i++)
		{
			lTempl.match(new DefaultElsyDoc(a_strArray[i], ctx));
		}

		BasicList lcsList = lTempl.getLCS();

		// only a non-empty LCS yields a template
		if(lcsList.size()>0)
		{
			sTempl = new StringTemplate(lTempl);
		}

		return sTempl;
	}

	/**
	 * The list must be non-null; unlike the string variant this always returns a template, built
	 * directly from the piece values.
	 */
	public static StringTemplate findTemplate(List a_requestPieces)
	{

		ArrayList urlPc = new ArrayList();
		// Parallel to the pieces: entry i is true when piece i is unresolved and so is treated as
		// a slot.
		boolean[] isSlot = new boolean[a_requestPieces.size()];
		RequestPiece reqPc;
		for(int i=0; i< a_requestPieces.size(); i++){
		  reqPc = (RequestPiece)a_requestPieces.get(i);
		  urlPc.add(reqPc.getValue());
		  isSlot[i] = !reqPc.isResolved();
		}

		LCSTemplate lTempl = new LCSTemplate(urlPc, isSlot);

		return new StringTemplate(lTempl);
	}

	public String[] getSlotValues(String a_str)
	{
		if((a_str == null) || (a_str.length() < 1))
		{
			return null;
		}

		String[] slots = null;

		TokenizationContext ctx = TokenizationContext.newInstance("Stalker", "Stalker");
		// A null banded list from the template is passed on as a null result.
		Template.BandedList bList = getLCSTemplate().getSlots(new DefaultElsyDoc(a_str, ctx));

		if(bList==null)
		{
			return null;
		}

		int bsize = bList.size();
		slots = new String[bsize];

		for(int i=0;i<bsize;i++)
		{
			StringBuffer sb = new StringBuffer();
			BasicList charList = bList.get(i);
			int sz = charList.size();
			// Tokens inside a slot are joined with single spaces, so tokens a, b, c become "a b c"
			// whatever spacing the input had.
			for(int j=0;j<sz;j++)
			{
				// de-tokenization: join tokens with spaces
				if(j!=0)
				{
					sb.append(" ");
				}
				sb.append(charList.get(j).toString());
			}
			slots[i] = sb.toString();
		}

		return slots;
	}

	private String getLCSString()
	{
		List l = getLCSTemplate().getLCS().toList();
		Iterator iter = l.iterator();
		StringBuffer sb = new StringBuffer();
		while(iter.hasNext())
		{
			sb.append(iter.next());
		}

		return sb.toString();
	}


	public StringTemplateResults getStripesAndSlots(String[] a_strArray)
	{
		if((a_strArray==null)||(a_strArray.length<1))
		{
			return null;
		}

		StringTemplateResults results = null;

		getLCSString();

		String[] stripeValues = getAllStripes();
		String[][] slotValues = getAllSlots(a_strArray);

		boolean sws = true;

		// if we have any stripes, then test whether every string starts with the first stripe
		if(stripeValues!=null && stripeValues.length>0)
		{
			// The loop stops at the first string that does not start with the first stripe; for
			// stripe "id=" and strings "id=4" and "x id=5", indexOf gives 2 for the second, so the
			// flag becomes false.
			for(int i=0;sws&&i<a_strArray.length;i++)
			{
				if(a_strArray[i].indexOf(stripeValues[0])!=0) // first pattern must be at very beginning of string
				{
					sws=false;
				}
			}
		}
		else
		{
			sws=false;
		}

		return new StringTemplateResults(stripeValues, slotValues, sws);
	}


	private String[] getAllStripes()
	{
		String[] stripeStrings = null;
		List[] stripeLists = getLCSTemplate().getStripes();

		if(stripeLists!=null)
		{
			stripeStrings = new String[stripeLists.length];
			for(int i=0;i<stripeLists.length;i++)
			{
				StringBuffer sb = new StringBuffer();
				// Stripe tokens are concatenated with no separator, unlike slot tokens, which are
				// joined with spaces.
				for(int j=0;j<stripeLists[i].size();j++)
				{
					sb.append(stripeLists[i].get(j).toString());
				}
				stripeStrings[i] = sb.toString();
			}
		}

		return stripeStrings;
	}


	private String[][] getAllSlots(String[] a_strArray)
	{
		String[][] allSlots = null;

		ArrayList lst = new ArrayList();

		try
		{
			// The first string fixes the expected slot count; with counts 2, 2, 3 the third string
			// throws and the whole result becomes null.
			int normLen = -1;
			for(int i=0;i<a_strArray.length;i++)
			{
				String[] slots = getSlotValues(a_strArray[i]);
				// A null slot array counts as zero slots.
				int slotLen = (slots!=null)?slots.length:0;
				// norm length is actual slot length of first element -> might be zero...
				if(i==0)
				{
					normLen = slotLen;
				}
				else if(slotLen != normLen)
				{
					throw new InconsistentSlotCountException();
				}

				lst.add(slots);
			}

			// The array is transposed: one row per slot and one column per input string, so two
			// strings with three slots each give a 3 by 2 array.
			allSlots = new String[normLen][lst.size()];
			for(int i=0;i<lst.size();i++)
			{
				String[] cur = (String[])lst.get(i);
				for(int j=0;cur!=null&&j<cur.length;j++)
				{
					allSlots[j][i] = cur[j];
				}
			}
		}
		catch(InconsistentSlotCountException ex)
		{
			allSlots = null;
		}

		return allSlots;
	}


	/**
	 * Learns a template from the command-line arguments, then prints the stripes and one
	 * comma-separated line per slot.
	 */
	public static void main(String[] args)
	{
		StringTemplate t = findTemplate(args);
		StringTemplateResults r = t.getStripesAndSlots(args);

		String[] stripes = r.getStripeValues();

		System.out.println("STRIPES:");
		for(int i=0;i<stripes.length;i++)
		{
			System.out.println(stripes[i]);
		}

		System.out.println("SLOTS:");

		String[][] slots = r.getSlotValues();
		for(int i=0;i<slots.length;i++)
		{
			for(int j=0;j<slots[i].length;j++)
			{
				System.out.print((j>0?",":"")+slots[i][j]);
			}
			System.out.println();
		}
	}

}
