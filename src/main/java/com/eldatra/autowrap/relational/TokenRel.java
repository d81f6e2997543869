package com.eldatra.autowrap.relational;

import com.eldatra.autowrap.common.Array2D;
import com.eldatra.learning.core.common.IntPair;

import java.util.NoSuchElementException;

/**
 * Represents the alignment of tokens
 * in a single document.  Essentially,
 * alignment is represented as an array,
 * where all elements in the same
 * row are assumed to be from the default
 * region of the document.  Those cells
 * corresponding to the same field all
 * store the IntPair of the token range.
 * Thus, to know the exact value
 * of a single token, an index
 * lookup is required.
 */
public class TokenRel {

	private Array2D m_rel;

	private int m_tokenCount;

	/**
	 * Deep-copies the IntPair cells because makeTokenFirstInCell shortens a cell in place. Shared
	 * pairs would change the parent node's alignment too.
	 */
	public TokenRel(TokenRel rel) {
		m_rel = new Array2D(rel.m_rel);
		for (int r = 0; r < m_rel.rows(); r++) {
			for (int c = 0; c < m_rel.columns(); c++) {
				IntPair p = (IntPair) m_rel.get(r, c);
				if (p != null) {
					m_rel.put(r, c, new IntPair(p.first, p.second));
				}
			}
		}
		m_tokenCount = rel.m_tokenCount;
	}

	/**
	 * Starts as one cell at (0, 0) covering tokens [0, tokenCount).
	 */
	public TokenRel(int tokenCount) {
		m_tokenCount = tokenCount;
		m_rel = new Array2D();
		m_rel.put(0, 0, new IntPair(0, m_tokenCount));
	}

	public int rows() {
		return m_rel.rows();
	}

	public int columns() {
		return m_rel.columns();
	}

	/**
	 * Finds a cell index for a particular token.
	 * @param tokenIndex the token in question
	 * @return the index of the cell containing the token
	 * @throws NoSuchElementException if the token index is out of range.
	 */
	public IntPair findCell(int tokenIndex) {

		if (tokenIndex < 0 || tokenIndex >= m_tokenCount) {
			throw new NoSuchElementException("tokenIndex=" + tokenIndex + " in (0, " + m_tokenCount + ')');
		}

		// Scans every cell. Ranges are half-open, so a token equal to p.second is not in that
		// cell.
		for (int r = 0; r < m_rel.rows(); r++) {
			for (int c = 0; c < m_rel.columns(); c++) {

				IntPair p = (IntPair) m_rel.get(r, c);

				// found the token lookup
				if (p != null && tokenIndex >= p.first && tokenIndex < p.second) {
					return new IntPair(r, c);
				}
			}
		}

		// if the token range spans the whole document
		// and the token isn't in the table somewhere,
		// then something is wrong
		throw new Error("corrupt TokenRel " + this + "  " + tokenIndex + '?');
	}

	public IntPair getCell(IntPair cell) {
		return (IntPair) m_rel.get(cell.first, cell.second);
	}

	/**
	 * Ensures that the first token index is the start of
	 * the cell containing it.  If there's no change,
	 * then this method returns false.
	 */
	private boolean makeTokenFirstInCell(int tokenIndex) {

		// get the cell
		IntPair cell = findCell(tokenIndex);
		// This is the stored pair, so ending it at tokenIndex below edits the table directly. E.g.
		// splitting [10, 20) at 14 leaves [10, 14) and adds [14, 20) in a new column to its right.
		IntPair tokens = (IntPair) m_rel.get(cell.first, cell.second);

		// if the cell already starts with this token
		// then there's nothing to do
		if (tokens.first == tokenIndex) {
			return false;
		}

		// otherwise we need to split this cell

		// insert a column just after the cell
		m_rel.insertColumn(cell.second + 1);

		// copy the current rest of the cell's tokens into the new cell
		m_rel.put(cell.first, cell.second + 1, new IntPair(tokenIndex, tokens.second));

		// end the earlier part of this cell with the token before our tokenIndex
		tokens.second = tokenIndex;

		return true;
	}

	/**
	 * Moves the cell to the specified column.  If other tokens
	 * lie in the way within the cell's row, a new row is inserted
	 * to make room.  Returns false if the cell is already in that column.
	 */
	private boolean cellToColumn(IntPair cell, int column) {

		boolean modified = false;

		if (cell.second > column) {

			// backup current content
			IntPair tokens = (IntPair) m_rel.get(cell.first, cell.second);

			// make this cell empty
			m_rel.put(cell.first, cell.second, null);

			// need to shift by one row
			if (containsTokens(cell.first, column, cell.first, cell.second - 1)) {

				// The cells in between hold earlier tokens of this row, so placing the range
				// before them would break token order. It and the rest of its row move to a new
				// row below.
				m_rel.insertRow(cell.first + 1);
				m_rel.move(cell.first, cell.second + 1, cell.first, m_rel.columns() - 1, cell.first + 1, cell.second + 1);
				m_rel.put(cell.first + 1, column, tokens);
			}

			// no shifting necessary
			else {
				m_rel.put(cell.first, column, tokens);
			}

			modified = true;
		} else if (cell.second < column) {

			// backup current content
			IntPair tokens = (IntPair) m_rel.get(cell.first, cell.second);

			// make this cell empty
			m_rel.put(cell.first, cell.second, null);

			if (containsTokens(cell.first, cell.second + 1, cell.first, column)) {

				m_rel.insertRow(cell.first + 1);
				m_rel.move(cell.first, cell.second + 1, cell.first, m_rel.columns() - 1, cell.first + 1, cell.second + 1);
				m_rel.put(cell.first, column, tokens);
			} else {
				m_rel.put(cell.first, column, tokens);
			}

			modified = true;
		}

		return modified;
	}

	/**
	 * Tries to push 2 alignment columns together.  If
	 * no change was made (possibly because the columns
	 * are already aligned, or because they cannot align
	 * at any higher column), then this method returns false.
	 */
	public boolean alignTokens(int tokenIndex1, int tokenIndex2) {

		boolean modified = false;

		// make the cell of each token the first in the cell
		modified |= makeTokenFirstInCell(tokenIndex1);
		// Cells are looked up only after both splits, since the second split inserts a column that
		// can move the first token's cell.
		modified |= makeTokenFirstInCell(tokenIndex2);

		// find 2 cells
		IntPair cell1 = findCell(tokenIndex1);
		IntPair cell2 = findCell(tokenIndex2);

		// try to make cell2 the column of cell1
		modified |= cellToColumn(cell2, cell1.second);

		// do some cleanup
		if (modified) {
			// Moving a cell leaves a null behind. Columns left with no entries are removed so
			// columns() counts only used ones, which the search score divides by.
			deleteEmptyColumns();
		}

		return modified;
	}

	/**
	 * Returns true if the given area contains a non-null entry.
	 */
	private boolean containsTokens(int r1, int c1, int r2, int c2) {
		// Bounds are inclusive in both rows and columns.
		for (int r = r1; r <= r2; r++) {
			for (int c = c1; c <= c2; c++) {
				if (m_rel.get(r, c) != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Deletes all columns that contain no entries.  Returns false
	 * if no columns were deleted.
	 */
	private boolean deleteEmptyColumns() {

		boolean modified = false;

		for (int c = 0; c < m_rel.columns(); c++) {
			if (!containsTokens(0, c, m_rel.rows() - 1, c)) {
				m_rel.deleteColumn(c);
				// the next column has shifted into this index
				c--;
				modified = true;
			}
		}

		return modified;
	}

	public String toString() {
		return m_rel.toString();
	}

	public static void main(String[] args) throws Exception {

		TokenRel r = new TokenRel(Integer.parseInt(args[0]));

		// Arguments after the token count are token index pairs applied in order. An unpaired
		// trailing index fails at args[i + 1].
		for (int i = 1; i < args.length; i += 2) {
			System.out.println(r);
			r.alignTokens(Integer.parseInt(args[i]), Integer.parseInt(args[i + 1]));
		}
		System.out.println(r);
	}
}
