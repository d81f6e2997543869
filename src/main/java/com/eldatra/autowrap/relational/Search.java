/*
 * Runs a best-first search over token alignments across several documents. The constructor seeds
 * the queue with a single-cell alignment covering every concatenated token, scored against the
 * pairwise template constraints. Then run repeatedly expands the highest-scoring node, scoring and
 * queueing each successor. Both steps share the queue and the evidence list, so the constructor
 * must come before run.
 */
package com.eldatra.autowrap.relational;

import com.eldatra.autowrap.common.BoundedSizePriorityQueue;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.learning.document.DefaultElsyDoc;
import com.eldatra.learning.document.ElsyRootDoc;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Search {

	/**
	 * Capacity 100 bounds the frontier, and nodes are keyed by their summed evidence score.
	 */
	private BoundedSizePriorityQueue m_nodes = new BoundedSizePriorityQueue(100);

	private DocumentList m_docList;

	private List m_columnEvidences = new ArrayList();

	public Search(DocumentList docList) {

		m_docList = docList;

		m_columnEvidences.addAll(m_docList.getPairwiseTemplateConstraints());

		SearchNode root = new SearchNode(new TokenRel(docList.getConcatList().flatSize()));
		m_nodes.insert(new Double(root.evalEvidences(m_columnEvidences)), root);
	}

	public void run() {
		// Stops when the frontier empties or after 1000 expansions, whichever comes first; no goal
		// test ends the loop earlier.
		for (int i = 0; !m_nodes.isEmpty() && i < 1000; i++) {
			Pair p = m_nodes.removeMaximum();
			SearchNode n = (SearchNode) p.second;

			// Prints the expanded node's score beside the evidence count for comparison.
			System.out.println("expanding: (" + p.first + '/' + m_columnEvidences.size() + ')' +
				" q_len=" + m_nodes.size());

			System.out.println(n);

			List successors = n.getSuccessors(m_columnEvidences);
			Iterator it = successors.iterator();
			while (it.hasNext()) {
				SearchNode s = (SearchNode) it.next();
				m_nodes.insert(new Double(s.evalEvidences(m_columnEvidences)), s);
			}
		}
	}

	public static void main(String[] args) throws Exception {

		TokenizationContext tokenizationContext = TokenizationContext.newInstance("Stalker", "Stalker");
		ElsyRootDoc[] docs = DefaultElsyDoc.fromFileNames(args, tokenizationContext);

		DocumentList dl = new DocumentList();
		for (int i = 0; i < docs.length; i++) {
			dl.add(docs[i]);
		}
		Search s = new Search(dl);
		s.run();
	}
}
