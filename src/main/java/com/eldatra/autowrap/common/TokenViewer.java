/*
 * Displays a file's text in a read-only Swing window and highlights one tokenizer token at a time,
 * showing its index and text in the title. Any caret move, whether by mouse, arrow keys, or a
 * typed number and Enter, fires the caret listener, which maps the caret offset to a token index
 * and calls gotoToken. gotoToken updates m_selectedToken, moves the single yellow highlight and
 * retitles the window. Keys therefore never change the selection directly; they move the caret and
 * the selection follows.
 */
package com.eldatra.autowrap.common;

import com.eldatra.common.util.javax.Files;
import com.eldatra.tokenization.api.MatchableToken;
import com.eldatra.tokenization.api.TokenList;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class TokenViewer extends JFrame {
    private TokenList m_tokens;
    private TokenizationContext m_ctx;
    private JTextArea m_textArea = new JTextArea();
    private int m_selectedToken;
    private Object m_highlightTag;

    public TokenViewer(TokenizationContext ctx, String filename) throws IOException {
        m_textArea.addKeyListener(new MyKeyListener());
        m_textArea.addCaretListener(new MyCaretListener());
        m_textArea.setEditable(false);
        m_textArea.getCaret().setVisible(true);
        Highlighter.HighlightPainter p = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
        // One highlight is created here with an empty range; after this only its range is changed,
        // through the saved tag.
        try { m_highlightTag = m_textArea.getHighlighter().addHighlight(0, 0, p); }
        catch (Exception e) { System.err.println(e); }

        m_ctx = ctx;
        String contents = Files.contentsAsString(filename);
        m_tokens = ctx.tokenize(contents);

        m_textArea.append(contents);
        getContentPane().add(new JScrollPane(m_textArea));

        // highlightTokenText reads the token at this index, so the selection must be set before
        // the first highlight.
        m_selectedToken = 0;
        highlightTokenText();
    }

    /**
     * Out-of-range indices and the already selected token are ignored, so repeated caret events on
     * one token do not redo the highlight.
     */
    public void gotoToken(int i) {
        if (i >= 0 && i < m_tokens.size() && i != m_selectedToken) {
            m_selectedToken = i;
            highlightTokenText();
        }
    }

    /**
     * Only the caret is moved here; the resulting caret event selects the token through gotoToken.
     */
    public void moveCaretToToken(int i) {
        if (i >= 0 && i < m_tokens.size() && i != m_selectedToken) {
            MatchableToken token = m_tokens.getToken(i);
            m_textArea.setCaretPosition(token.getBegin());
        }
    }

    private void highlightTokenText() {
        MatchableToken token = m_tokens.getToken(m_selectedToken);
        try {
            // The highlighted span runs from the token's begin offset for the length of its text.
            m_textArea.getHighlighter().changeHighlight(
                    m_highlightTag, token.getBegin(), token.getBegin() + token.getText().length());
        } catch (Exception e) {
            System.err.println(e);
        }
        setTitle(m_selectedToken + ". " + token.toString());
    }

    public static void main(String[] args) throws Exception {
        try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
        catch (Exception exc) { System.err.println("Error loading L&F: " + exc); }

        TokenizationContext ctx = TokenizationContext.newInstance("Stalker", "Stalker");
        TokenViewer frame = new TokenViewer(ctx, args[0]);
        frame.pack();
        frame.setSize(new Dimension(800, 600));
        frame.setVisible(true);
    }

    /**
     * Collects typed digits into a decimal token number that Enter jumps to; typing 1, 2, Enter
     * moves to token 12. An out-of-range number is dropped by the range check in moveCaretToToken.
     */
    private class MyKeyListener extends KeyAdapter {
        private int m_typedNumber; 

        public void keyTyped(KeyEvent e) {
            if (e.getKeyChar() >= '0' && e.getKeyChar() <= '9') {
                m_typedNumber = m_typedNumber * 10 + (e.getKeyChar() - '0');
            } else if (e.getKeyChar() == '\n') {
                moveCaretToToken(m_typedNumber);
                m_typedNumber = 0;
            }
        }

        /**
         * Arrow keys step one token instead of one character; consuming the event stops the text
         * area from also moving the caret, and any half-typed number is discarded.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                moveCaretToToken(m_selectedToken + 1);
                m_typedNumber = 0;
                e.consume();
            } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                moveCaretToToken(m_selectedToken - 1);
                m_typedNumber = 0;
                e.consume();
            }
        }
    }

    private class MyCaretListener implements CaretListener {
        public void caretUpdate(CaretEvent e) {
            // Converts the caret's character offset into the index of the token containing it.
            gotoToken(m_tokens.tokenIndexFromCharIndex(e.getDot()));
        }
    }
}
