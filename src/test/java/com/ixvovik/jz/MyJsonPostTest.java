/*
 * Tests MyJsonPost.doPostJsonBack against a real local HTTP server from the JDK. One case checks
 * the request method, the content type and the JSON body, and how the reply's lines are joined.
 * The other checks for a null result when nothing listens on the port.
 */
package com.ixvovik.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class MyJsonPostTest {

    @Test
    public void postsMapAsJsonAndJoinsResponseLines() throws Exception {
        final String[] seen = new String[3];
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            seen[0] = exchange.getRequestMethod();
            seen[1] = exchange.getRequestHeaders().getFirst("Content-Type");
            seen[2] = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // The reply holds a newline, and the result joins its lines with nothing between them,
            // so the expected string has none.
            byte[] reply = "{\"ok\":true,\n\"n\":2}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        try {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("name", "ab");
            map.put("n", 2);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";

            // The map is serialized to JSON for the body. The body is parsed back below, so the
            // key order is not checked.
            String result = MyJsonPost.doPostJsonBack(url, map);

            assertEquals("{\"ok\":true,\"n\":2}", result);
            assertEquals("POST", seen[0]);
            assertEquals("application/json", seen[1]);
            JSONObject body = JSON.parseObject(seen[2]);
            assertEquals("ab", body.getString("name"));
            assertEquals(2, body.getIntValue("n"));
        } finally {
            // stop(0) closes the server at once, even after a failed assertion.
            server.stop(0);
        }
    }

    @Test
    public void returnsNullWhenNothingListens() throws Exception {
        int port;
        // The socket is closed before the call, so nothing listens on that port, and
        // doPostJsonBack returns null instead of throwing.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("a", 1);

        assertNull(MyJsonPost.doPostJsonBack("http://127.0.0.1:" + port + "/api", map));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Copies the body in chunks of up to 1 KB until read reports the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
