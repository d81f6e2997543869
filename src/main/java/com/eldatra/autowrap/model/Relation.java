/*
 * In-memory table in which the first CSV record gives the component names and each later record
 * becomes a Row. select, head and tail build new Relations that share the same name list and Row
 * objects.
 */
package com.eldatra.autowrap.model;

import antlr.collections.AST;

import com.eldatra.autowrap.common.CSVReader;
import com.eldatra.common.parsers.booleanexpr.Env;
import com.eldatra.common.parsers.booleanexpr.Evaluator;
import com.eldatra.common.parsers.booleanexpr.QueryLexer;
import com.eldatra.common.parsers.booleanexpr.QueryParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class Relation {
	private List m_componentNames;

	private List m_rows;

	private Relation() {
	}

	public Relation(CSVReader r) throws IOException {
		if (!r.hasNextRecord()) {
			throw new RuntimeException("no column names?");
		}
		m_componentNames = new ArrayList();
		while (r.hasNextField()) {
			m_componentNames.add(r.nextField());
		}
		r.nextRecord();
		m_rows = new ArrayList();
		while (r.hasNextRecord()) {
			Row row = new Row(m_componentNames);
			int i = 0;
			while (r.hasNextField()) {
				// Fields are stored by position. A record with more fields than there are names
				// throws ArrayIndexOutOfBoundsException in Row.set, and a shorter one leaves
				// trailing nulls.
				row.set(i, r.nextField());
				i++;
			}
			m_rows.add(row);
			r.nextRecord();
		}
	}

	public RowIterator iterator() {
		return new RowIterator(this, 0);
	}

	private static class TupleEnv implements Env {
		private Row m_row;

		public void setRow(Row row) {
			m_row = row;
		}

		public Row getRow() {
			return m_row;
		}

		public String stringValue(String id) {
			return m_row.get(id);
		}
	}

	public Relation select(String condition) {
		try {
			QueryLexer lex = new QueryLexer(new StringReader(condition));
			QueryParser parser = new QueryParser(lex);
			// The condition is parsed once and its AST is evaluated for every row, with TupleEnv
			// answering stringValue lookups from the current row; any failure is rethrown
			// unchecked.
			parser.boolexpr();
			AST ast = parser.getAST();
			Relation rel = new Relation();
			rel.m_componentNames = m_componentNames;
			rel.m_rows = new ArrayList();
			TupleEnv env = new TupleEnv();
			Evaluator ev = new Evaluator(env);
			for (RowIterator it = iterator(); it.hasNext();) {
				env.setRow(it.next());
				if (ev.evaluateToBoolean(ast))
					rel.m_rows.add(env.getRow());
			}
			return rel;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Relation head(int count) {
		Relation rel = new Relation();
		rel.m_componentNames = m_componentNames;
		// subList returns a view of this relation's rows, and the count is clamped, so head(5) of
		// 3 rows keeps all 3.
		rel.m_rows = m_rows.subList(0, Math.min(count, m_rows.size()));
		return rel;
	}

	public Relation tail(int headCount) {
		Relation rel = new Relation();
		rel.m_componentNames = m_componentNames;
		// Skips the first headCount rows: with 12 rows, tail(5) holds rows 5 to 11 and tail(20) is
		// empty.
		rel.m_rows = m_rows.subList(Math.min(headCount, m_rows.size()), m_rows.size());
		return rel;
	}

	public int rows() {
		return m_rows.size();
	}

	public Row getRow(int i) {
		return (Row) m_rows.get(i);
	}
}
