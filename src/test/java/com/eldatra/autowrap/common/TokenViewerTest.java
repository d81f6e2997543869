/*
 * Opens TokenViewer on a small file and drives its text area with synthetic key events on the
 * event dispatch thread. After each step it records the frame title and the highlighted text.
 * Typing digits followed by Enter jumps to that token number, and the arrow keys step one token at
 * a time. A number past the last token leaves the selection where it was.
 */
package com.eldatra.autowrap.common;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TokenViewerTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Depth-first search that returns the first JTextArea below c, or null. A matching subtree is
     * searched a second time to return its result.
     */
    private static JTextArea find(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextArea) {
                return (JTextArea) k;
            }
            if (k instanceof Container && find((Container) k) != null) {
                return find((Container) k);
            }
        }
        return null;
    }

    private static void type(JTextArea a, String keys) {
        for (char ch : keys.toCharArray()) {
            // AWT requires a KEY_TYPED event to carry VK_UNDEFINED and the typed character.
            a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
        }
    }

    private static void press(JTextArea a, int code) {
        // A KEY_PRESSED event carries the key code and CHAR_UNDEFINED, which is the form the
        // arrow-key handling reacts to.
        a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    private static String shown(TokenViewer v, JTextArea a) {
        // Only the first highlight is read, so the viewer is expected to highlight one token at a
        // time. The title has the form "n. token".
        Highlighter.Highlight h = a.getHighlighter().getHighlights()[0];
        return v.getTitle() + "|" + a.getText().substring(h.getStartOffset(), h.getEndOffset());
    }

    @Test
    public void digitsEnterAndArrowsSelectTokens() throws Exception {
        // Stalker tokens: 0 alpha 1 beta 2 < 3 b 4 > 5 gamma 6 < 7 / 8 b 9 > 10 42
        File f = m_tmp.newFile("t.txt");
        Files.write(f.toPath(), "alpha  beta\n<b>gamma</b> 42".getBytes("UTF-8"));
        // main returns once the frame is shown, so the frame is found afterwards by scanning the
        // visible frames.
        TokenViewer.main(new String[] {f.getPath()});
        final StringBuffer out = new StringBuffer();
        // All component access runs on the event dispatch thread. The results are collected in a
        // StringBuffer and read by the test thread after invokeAndWait returns.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TokenViewer v = null;
                for (Frame fr : Frame.getFrames()) {
                    if (fr instanceof TokenViewer && fr.isVisible()) {
                        v = (TokenViewer) fr;
                    }
                }
                JTextArea a = find(v.getContentPane());
                out.append(shown(v, a)).append(';');
                type(a, "5\n");
                out.append(shown(v, a)).append(';');
                press(a, KeyEvent.VK_RIGHT);
                out.append(shown(v, a)).append(';');
                press(a, KeyEvent.VK_LEFT);
                // From token 6, two left steps give token 4, ">".
                press(a, KeyEvent.VK_LEFT);
                out.append(shown(v, a)).append(';');
                type(a, "10\n");
                out.append(shown(v, a)).append(';');
                // The tokens run from 0 to 10, so 11 is rejected and token 10 stays selected.
                type(a, "11\n");
                out.append(shown(v, a));
                v.dispose();
            }
        });
        // The expected trace starts at token 0 and goes through 5, 6, 4 and 10, ending on 10
        // again.
        assertEquals("0. alpha|alpha;5. gamma|gamma;6. <|<;4. >|>;10. 42|42;10. 42|42", out.toString());
    }
}
