/*
 * Stand-in server (see StandInServer): reads each HTTP request (query, url-encoded or multipart
 * body, session cookie), runs the endpoint and writes the envelope. A visitor without a known
 * session cookie gets a new session (cookies PHPSESSID and uid).
 */
package com.llanyu.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Dispatcher implements HttpHandler {

    private final Router router;
    private final Store store;

    Dispatcher(Router router, Store store) {
        this.router = router;
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            } else if (contentType != null && contentType.startsWith("multipart/")) {
                Multipart.parse(body, contentType, params, files);
            } else if (body.length > 0) {
                params.put("_body", new String(body, StandardCharsets.UTF_8));
            }

            // an uploaded file, as the server's file host serves it
            byte[] file = store.uploaded(path);
            if (file != null && exchange.getRequestMethod().equals("GET")) {
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            Store.Session session = store.session(cookie(exchange, "PHPSESSID"));
            if (session == null) {
                session = store.newSession();
            }
            Store.Account active = store.account(session.uid);
            if (active != null) {
                active.activeAt = System.currentTimeMillis();
            }

            // a page given in the path (".../page/2") is the parameter page of the path before it
            java.util.regex.Matcher paged = java.util.regex.Pattern.compile("(.+)/page/(\\d+)").matcher(path);
            if (router.find(path) == null && paged.matches()) {
                path = paged.group(1);
                params.put("page", paged.group(2));
            }
            Router.Endpoint endpoint = router.find(path);
            int status = 200;
            String answer;
            if (endpoint == null) {
                status = 404;
                answer = Envelope.error(404, "没有这个接口：" + path, null);
            } else {
                try {
                    answer = Envelope.ok(endpoint.handle(new Call(exchange.getRequestMethod(), path, params, files, session, store)));
                } catch (ApiError e) {
                    answer = Envelope.error(e.code, e.getMessage(), e.data);
                }
            }
            exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session.id + "; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "uid=" + session.uid + "; Path=/");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            byte[] bytes = Envelope.error(500, String.valueOf(e), null).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
