/*
 * Serves a news page from a local server and runs the urlextractor programs on it. Util only
 * fetches and prints; IEUtil runs an external layout tool named by a system property. Impl
 * combines the fetched page, that layout tool and an SVM model trained here with svm-train and
 * svm-predict to print the news links. Each system property is set just before its program runs
 * and cleared in finally.
 */
package com.eldatra.autowrap.urlextractor;

import static org.junit.Assert.*;

import com.eldatra.autowrap.common.Loopback;
import com.eldatra.autowrap.common.MainOut;
import com.eldatra.autowrap.html.LinkLayoutInfo;
import com.eldatra.wrap.document.request.DocumentRequestException;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UrlExtractorTest {
    /**
     * Three story links, one with non-ASCII text and href, share the first cell. The second cell
     * holds two site links, an off-site link and a link with only an image.
     */
    static final String PAGE = "<html><body><h1>Daily</h1><table><tr><td>\n"
        + "<a href=\"/story/2024/01/15/big-fire.html\">Big fire downtown</a><br>\n"
        + "<a href=\"/story/2024/01/16/new-bridge.html\">New bridge opens today</a><br>\n"
        + "<a href=\"/story/2024/01/17/gr\u00fc\u00dfe.html\">Gr\u00fc\u00dfe aus M\u00fcnchen</a><br>\n"
        + "</td><td>\n"
        + "<a href=\"/about.html\">About us</a> <a href=\"/contact.html\">Contact the desk</a>\n"
        + "<a href=\"http://ads.example.com/x\">Buy things now</a> <a href=\"/x.html\"><img src=\"x.gif\"></a>\n"
        + "</td></tr></table></body></html>\n";
    /**
     * The layout tool path is the file stubs/ielayout under the directory named by the basedir
     * property.
     */
    static final File STAND_IN = new File(System.getProperty("basedir"), "stubs/ielayout");

    @Rule public TemporaryFolder m_tmp = new TemporaryFolder();
    private Loopback m_server;

    @After public void stop() {
        // Stops the local server after each test that started one.
        if (m_server != null) m_server.stop();
    }

    /** Serves PAGE as UTF-8 and returns its URL. */
    private String serve() throws Exception {
        // Serves PAGE's UTF-8 bytes with a content type that names UTF-8.
        m_server = new Loopback("text/html; charset=UTF-8", PAGE.getBytes(StandardCharsets.UTF_8));
        return m_server.url("/news.html");
    }

    /** urlextractor.Util URL prints the page; an unreachable URL ends in a DocumentRequestException naming it. */
    @Test public void utilPrintsPage() throws Exception {
        String url = serve();
        // Util prints the page plus a newline; the umlauts only match if the bytes were decoded as
        // UTF-8.
        assertEquals(PAGE + "\n", MainOut.out(() -> Util.main(new String[] {url})));
        int port;
        // Binding port 0 yields a free port, and closing the socket at once leaves nothing
        // listening, so the fetch is refused.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        try {
            Util.main(new String[] {"http://127.0.0.1:" + port + "/"});
            fail();
        } catch (DocumentRequestException e) {
            assertTrue(e.getMessage(), e.getMessage().matches("Can't fetch http://127.0.0.1:" + port + "/: .*Connection refused.*"));
        }
    }

    /** IEUtil runs the layout tool named by -Durlextractor.ietoolpath; its lines parse into LinkLayoutInfo. */
    @Test public void ieUtilRunsLayoutTool() throws Exception {
        File page = m_tmp.newFile("page.html");
        Files.write(page.toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
        System.setProperty("urlextractor.ietoolpath", STAND_IN.getPath());
        try {
            // Runs only to have IEUtil read the property while it is set.
            IEUtil.main(new String[] {page.getPath()});
        } finally {
            System.clearProperty("urlextractor.ietoolpath");
        }
        // The configured path keeps its value after the property is cleared.
        assertEquals(STAND_IN.getPath(), UrlExtractorCfg.IE_TOOL_PATH);
        LinkLayoutInfo info = IEUtil.getLinkLayoutInfo(page);
        // One anchor in the tool's layout output matches /about.html.
        assertEquals(1, info.findMatchingAnchors("/about.html").size());
    }

    /**
     * Impl URL prints the same-site text links that svm-predict, with a model trained here, calls news;
     * the model calls a link without layout (features 7, 8, 11) no news, and one with non-ASCII text and href has its layout.
     */
    @Test public void implPrintsNewsLinks() throws Exception {
        File train = m_tmp.newFile("train.txt");
        File model = new File(m_tmp.getRoot(), "svm.model");
        // Each line is a label then index:value features. The last negative line gives 7 and 11
        // the value 0 and omits 8 entirely.
        Files.write(train.toPath(), ("+1 2:1 3:0 4:0 5:0 6:1 7:1 8:1 9:1 10:0 11:1\n"
            + "+1 2:1 3:0 4:0 5:0 6:0.7 7:1 8:0.6 9:0.9 10:0 11:1\n"
            + "-1 2:0 3:0 4:0 5:0 6:0.4 7:1 8:0.3 9:0.1 10:0 11:0.4\n"
            + "-1 2:0 3:0 4:0 5:0 6:0.9 7:1 8:0.6 9:0 10:0 11:0.5\n"
            + "-1 2:1 3:0 4:0 5:0 6:0.9 7:0 9:0.9 10:0 11:0\n").getBytes(StandardCharsets.US_ASCII));
        // -t 0 selects a linear kernel. The tool's output goes to a log file so it stays out of
        // the test output, and a non-zero exit fails the test.
        Process p = new ProcessBuilder("svm-train", "-t", "0", train.getPath(), model.getPath()).redirectErrorStream(true)
            .redirectOutput(new File(m_tmp.getRoot(), "train.log")).start();
        assertEquals(0, p.waitFor());
        System.setProperty("urlextractor.ietoolpath", STAND_IN.getPath());
        System.setProperty("urlextractor.svmclassifypath", "svm-predict");
        System.setProperty("urlextractor.svmmodelpath", model.getPath());
        String url = serve();
        String out;
        try {
            out = MainOut.out(() -> Impl.main(new String[] {url}));
        } finally {
            System.clearProperty("urlextractor.ietoolpath");
            System.clearProperty("urlextractor.svmclassifypath");
            System.clearProperty("urlextractor.svmmodelpath");
        }
        // Only the three story links are printed, each as its text, its href indented by one
        // space, and a blank line, in page order.
        assertEquals("Big fire downtown\n /story/2024/01/15/big-fire.html\n\n"
            + "New bridge opens today\n /story/2024/01/16/new-bridge.html\n\n"
            + "Gr\u00fc\u00dfe aus M\u00fcnchen\n /story/2024/01/17/gr\u00fc\u00dfe.html\n\n", out);
    }
}
