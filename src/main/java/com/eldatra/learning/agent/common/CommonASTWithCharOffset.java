package com.eldatra.learning.agent.common;

import antlr.CommonAST;

/**
 * An AST node that also keeps the character offset of its text in the parsed input
 * (-1 when it has none). Parsers create it by name, through their ASTFactory.
 */
public class CommonASTWithCharOffset extends CommonAST {

    /**
     * Offsets start at 0, so -1 is never a real one.
     */
    private int m_offset = -1;

    public int getOffset() {
        return m_offset;
    }

    public void setOffset(int a_offset) {
        m_offset = a_offset;
    }
}
