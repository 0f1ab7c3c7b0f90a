// Stand-in for the game's servers, on loopback: the BI log server (/bi/logs) keeps the form posts
// it receives and answers 200; the account server (/yht/login) accepts a channel login that has a
// uid and a token.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
    /** The port the shipped config names. */
    public static final int PORT = 18765;
    private static StandInServer running;

    /** Every BI post received, its form fields in order. */
    public final List<Map<String, String>> biRecords = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bi/logs", ex -> {
            Map<String, String> form = readForm(ex);
            biRecords.add(form);
            System.out.println("[BI server] received " + form.get("content"));
            answer(ex, 200, "ok");
        });
        server.createContext("/yht/login", ex -> {
            Map<String, String> form = readForm(ex);
            String uid = form.get("uid"), token = form.get("token");
            try {
                JSONObject answer = uid == null || uid.isEmpty() || token == null || token.isEmpty()
                        ? new JSONObject().put("status", 0).put("msg", "uid or token is empty")
                        : new JSONObject().put("status", 1).put("username", form.get("channel") + "_" + uid)
                        .put("channel_username", uid).put("token", UUID.randomUUID().toString())
                        .put("time", System.currentTimeMillis() / 1000);
                answer(ex, 200, answer.toString());
            } catch (JSONException e) {
                answer(ex, 500, e.toString());
            }
        });
        server.start();
    }

    /** Starts the server on PORT, once per process. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) running = new StandInServer(PORT);
        return running;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static Map<String, String> readForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
