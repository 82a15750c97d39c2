// Stand-in for the app's PHP backend, which can't be had here: a small HTTP server that keeps requests,
// their responses, visit flags, ratings and push tokens in memory, loaded from seed.json beside this folder,
// answers the app's endpoints in the shapes its parsers read, and serves pic/NAME.jpg.
// The app's URLs stay as written: serve() points the JVM's http.proxyHost/http.proxyPort at it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    private final File dir;
    private final JSONArray requests;
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private HttpServer server;

    public Backend(File dir) throws IOException, JSONException {
        this.dir = dir;
        requests = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), "UTF-8"))
                .getJSONArray("requests");
    }

    // Starts a backend on 127.0.0.1 with the sample data in stubs/backend, and points the JVM's proxy at it
    public static Backend serve() throws Exception {
        Backend backend = new Backend(new File("stubs/backend"));
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JSONObject request(String id) throws JSONException {
        for (int i = 0; i < requests.length(); i++) {
            if (requests.getJSONObject(i).getString("requestid").equals(id)) {
                return requests.getJSONObject(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            if (path.startsWith("/leak_lock/pic/")) {
                File pic = new File(new File(dir, "pic"), new File(path).getName());
                body = pic.isFile() ? Files.readAllBytes(pic.toPath()) : null;
            } else {
                String json = answer(path, params);
                body = json == null ? null : json.getBytes("UTF-8");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private synchronized String answer(String path, Map<String, String> params) throws JSONException {
        JSONObject request = request(params.get("request_id"));
        switch (path) {
            case "/test/dev/leak_lock/myrequest.php": {
                JSONArray mine = new JSONArray();
                for (int i = 0; i < requests.length(); i++) {
                    JSONObject r = requests.getJSONObject(i);
                    if (r.getString("CreatedId").equals(params.get("requestedby"))) {
                        JSONObject card = new JSONObject(r.toString());
                        card.remove("responses");
                        card.put("totalResponse", String.valueOf(r.getJSONArray("responses").length()));
                        mine.put(card);
                    }
                }
                return mine.toString();
            }
            case "/test/dev/leak_lock/myresponse_cli.php": {
                JSONArray answers = new JSONArray();
                JSONArray responses = request == null ? new JSONArray() : request.getJSONArray("responses");
                for (int i = 0; i < responses.length(); i++) {
                    answers.put(new JSONObject()
                            .put("responses", new JSONArray().put(responses.getJSONObject(i)))
                            .put("status_desc", request.getString("status_desc"))
                            .put("visit", request.getString("visit")));
                }
                return answers.toString();
            }
            case "/leak_lock/visit_status.php":
                if (request != null) request.put("visit", params.get("visit_status"));
                break;
            case "/test/dev/leak_lock/feedback.php":
                if (request != null) request.put("rate_star", params.get("rate_star")).put("rate_desc", params.get("rate_desc"));
                break;
            case "/leak_lock/firebase/client_update_token.php":
                tokens.put(params.get("email"), params.get("FireBaseId"));
                return "{\"success\":1}";
            default:
                return null;
        }
        return new JSONObject().put("success", request == null ? 0 : 1).toString();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
