// Stand-in for the app's HTTP API servers, which cannot be reached here. It is no part of the app:
// a plain HTTP server on 127.0.0.1 (a free port) that answers each request from the answers it was
// given (by a test or by the start), in the JSON shape the app's entities parse
// ({"status":1,"data":...} for BaseEntity, {"errcode":..,"message":..} for a failure). A request it
// was given no answer for gets HTTP 404 with an empty body. Every request is recorded.
//
// Point the app at it through the app's own base-URL setting:
//   ApiStubServer server = ApiStubServer.start();
//   ApiClient.setServerBase(server.baseUrl());   // com.pelrofen.zdao.api.retrofit.ApiClient
package com.pelrofen.zdao.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiStubServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, List<String>> headers;

        Request(String method, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        /** The value of one query parameter (URL-decoded), or null. */
        public String queryParam(String name) {
            if (query == null) {
                return null;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (key.equals(name)) {
                    return eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    private static final class Answer {
        final int httpCode;
        final String body;
        final Map<String, String> headers;

        Answer(int httpCode, String body, Map<String, String> headers) {
            this.httpCode = httpCode;
            this.body = body;
            this.headers = headers;
        }
    }

    private final HttpServer server;
    private final Map<String, Deque<Answer>> answers = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final Gson gson = new Gson();

    private ApiStubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static ApiStubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ApiStubServer stub = new ApiStubServer(http);
        http.createContext("/", stub::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return stub;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Gives the answer for the next request to path (the URL path, e.g. "/query_updates2"): the
     * raw body with an HTTP code. Answers for one path are used in the order given; the last one
     * stays for any further request.
     */
    public void answer(String path, int httpCode, String body) {
        answer(path, httpCode, body, new HashMap<>());
    }

    /** As {@link #answer(String, int, String)}, with response headers (the update query answers in headers). */
    public synchronized void answer(String path, int httpCode, String body, Map<String, String> headers) {
        answers.computeIfAbsent(path, k -> new ArrayDeque<>()).add(new Answer(httpCode, body, new HashMap<>(headers)));
    }

    /** Answers path with a successful BaseEntity carrying data: {"status":1,"data":data}. */
    public void answerData(String path, JsonElement data) {
        JsonObject entity = new JsonObject();
        entity.addProperty("status", 1);
        entity.add("data", data);
        answer(path, 200, gson.toJson(entity));
    }

    /** Answers path with a BaseEntity that failed at the app level: {"status":0,"errcode":..,"message":..}. */
    public void answerError(String path, int errCode, String message) {
        JsonObject entity = new JsonObject();
        entity.addProperty("status", 0);
        entity.addProperty("errcode", String.valueOf(errCode));
        entity.addProperty("message", message);
        answer(path, 200, gson.toJson(entity));
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String body = readAll(exchange.getRequestBody());
        Answer answer;
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body,
                    new HashMap<>(exchange.getRequestHeaders())));
            Deque<Answer> queue = answers.get(path);
            if (queue == null || queue.isEmpty()) {
                answer = null;
            } else {
                answer = queue.size() > 1 ? queue.poll() : queue.peek();
            }
        }
        byte[] out = answer == null ? new byte[0] : answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        if (answer != null) {
            for (Map.Entry<String, String> header : answer.headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
        }
        exchange.sendResponseHeaders(answer == null ? 404 : answer.httpCode, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }
}
