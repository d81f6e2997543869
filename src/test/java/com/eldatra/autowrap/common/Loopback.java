package com.eldatra.autowrap.common;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** An HTTP server on 127.0.0.1, at a free port, that answers every path with one page. */
public class Loopback {
    private HttpServer m_server;

    public Loopback(String a_contentType, byte[] a_body) throws IOException {
        // Port 0 lets the system pick a free port. url() reads the actual port back.
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", a_contentType);
            // The length sent in the header is the body length, so the whole body must be written.
            // Closing the stream ends the exchange.
            ex.sendResponseHeaders(200, a_body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(a_body); }
        });
        m_server.start();
    }

    /** @return the URL of a_path ("/..") on this server */
    public String url(String a_path) {
        return "http://127.0.0.1:" + m_server.getAddress().getPort() + a_path;
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for open exchanges to finish.
        m_server.stop(0);
    }
}
