package com.eldatra.autowrap.relational;

import com.eldatra.autowrap.common.Array2D;
import com.eldatra.autowrap.common.ConcatList;
import com.eldatra.autowrap.common.Lists;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.learning.core.template.Template;
import com.eldatra.learning.document.DefaultElsyDoc;
import com.eldatra.learning.document.ElsyRootDoc;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps track of set of documents to be wrapped,
 * and provides information about them such as
 * hard constraints.
 */
public class DocumentList {

	/**
	 * The ElsyRootDoc instances.
	 */
	private List m_documents = new ArrayList();

	/**
	 * Concatenates tokens in all documents.
	 */
	private ConcatList m_tokens = new ConcatList();

	public DocumentList() {
	}

	/**
	 * Add a document to the list.
	 */
	public void add(ElsyRootDoc doc) {
		m_documents.add(doc);
		// Both lists must receive documents in the same order, because flat indices are computed
		// from the concatenation in m_tokens.
		m_tokens.add(doc);
	}

	/**
	 * Get hard constraints on template structure
	 * across all documents.
	 */
	public List getTemplateConstraints() {

		List l = new ArrayList();
		getTemplateConstraints(m_documents, l);

		return l;
	}

	/**
	 * Get hard constraints on template structure
	 * using only pairs of documents.
	 */
	public List getPairwiseTemplateConstraints() {

		List l = new ArrayList();

		// Each pair is templated on its own, and the columns from every pair are appended to the
		// same output list.
		Iterator it = Lists.allPairs(m_documents).iterator();
		while (it.hasNext()) {
			Pair pair = (Pair) it.next();
			getTemplateConstraints(pair.toList(), l);
		}

		return l;
	}

	/**
	 * Compute template evidences for the given
	 * list of documents (could be a pair or all).
	 */
	private void getTemplateConstraints(List docs, List out) {

		// make a template for these docs
		Template t = new Template();
		{
			Iterator it = docs.iterator();
			while (it.hasNext()) {
				final ElsyRootDoc elsyRootDoc = (ElsyRootDoc) it.next();
				t.add(elsyRootDoc);
			}
		}

		// compute column indices
		Array2D a2D = new Array2D();
		for (int row = 0; row < docs.size(); row++) {
			ElsyRootDoc doc = (ElsyRootDoc) docs.get(row);
			Template.BandedList slots = t.getSlots(doc);
			// The last slot is skipped, so n slots yield n - 1 columns for this document.
			for (int col = 0; col < slots.size() - 1; col++) {
				BasicList slot = slots.get(col);
				int stripeStart = slot.toAncestorIndex(doc, slot.size());
				a2D.put(row, col, new Integer(stripeStart));
			}
		}

		// make a column evidence for all instances
		// in each column
		for (int col = 0; col < a2D.columns(); col++) {

			// get token ranges that should align
			int[] alignedTokens = new int[a2D.rows()];
			{
				for (int row = 0; row < a2D.rows(); row++) {
					// Every document needs an entry in each column, so all of them must have the
					// same slot count.
					int i = ((Integer) a2D.get(row, col)).intValue();
					// Local to concatenated index, e.g. token 5 of a second document after a
					// 40-token first one becomes 45.
					i = m_tokens.getFlatIndex((ElsyRootDoc) docs.get(row), i);
					alignedTokens[row] = i;
				}
			}

			// make the evidence
			ColumnEvidence colEv = new ColumnEvidence(alignedTokens);
			out.add(colEv);
		}
	}

	public ConcatList getConcatList() {
		return m_tokens;
	}

	public static void main(String[] args) throws Exception {

		TokenizationContext tokenizationContext = TokenizationContext.newInstance("Stalker", "Stalker");
		ElsyRootDoc[] docs = DefaultElsyDoc.fromFileNames(args, tokenizationContext);

		DocumentList dl = new DocumentList();
		for (int i = 0; i < docs.length; i++) {
			dl.add(docs[i]);
		}
		dl.getTemplateConstraints();
	}
}
