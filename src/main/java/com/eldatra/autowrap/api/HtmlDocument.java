/*
 * Wraps HTML text as a DOM document, storing the raw text and the parsed tree handle built with
 * the given tokenization context.
 */
package com.eldatra.autowrap.api;

import com.eldatra.autowrap.dom.DomTools;
import com.eldatra.autowrap.dom.DomTreeHandle;
import com.eldatra.tokenization.impl.TokenizationContext;

public class HtmlDocument extends BasicDomDocument
{
	public HtmlDocument(String a_htmlText, TokenizationContext ctx)
	{
		setDocumentText(a_htmlText);
		setDomTreeHandle(parseDocument(a_htmlText, ctx));
	}

	private static DomTreeHandle parseDocument(String a_str, TokenizationContext ctx)
	{
		// A null text skips parsing and leaves the tree handle null.
		if(a_str==null)
		{
			return null;
		}

		return DomTools.parseDocument(a_str, ctx);
	}
}
