package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game platform's backend (the real server can't be had): a small HTTP server on
 * a loopback port. It answers the SDK's POSTs to {@code apis/sdk/<name>} and
 * {@code apis/sdk_new/<name>} (JSON bodies, or multipart for uploads) in the envelope XinydNetwork
 * reads, {@code {"error_code", "error_msg", "data"}}, checks each request's {@code sign} as the
 * SDK computes it, and keeps every request it received for a test to read back. The endpoints live
 * in one class per area, each registered here.
 */
public class PlatformServer {

    /** One endpoint: computes its reply from the request. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final List<Request> received = new ArrayList<Request>();
    private final Map<Class<?>, Object> areas = new HashMap<Class<?>, Object>();

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        CoreApi.register(this);
        ChatApi.register(this);
        StoreApi.register(this);
        HelpApi.register(this);
        PrivacyApi.register(this);
        PayApi.register(this);
        AccountApi.register(this);
        DeviceApi.register(this);
    }

    /** Starts a server on the given loopback port (0 picks a free one). */
    public static PlatformServer start(int port) throws IOException {
        PlatformServer server = new PlatformServer(port);
        server.http.start();
        return server;
    }

    /** The base URL the SDK takes as its platform URL; it ends in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint by its name, the part of the path after apis/sdk/ or apis/sdk_new/. */
    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Keeps an area's endpoints object, so that its state can be looked into with area(). */
    void keep(Object area) {
        areas.put(area.getClass(), area);
    }

    /** The endpoints object of an area, with the state it keeps. */
    public <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (received) {
            return new ArrayList<Request>(received);
        }
    }

    /** Forgets the requests received so far. */
    public void clearRequests() {
        synchronized (received) {
            received.clear();
        }
    }

    /** The last request received for an endpoint, or null. */
    public Request last(String name) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).name.equals(name)) {
                return all.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange);
            synchronized (received) {
                received.add(request);
            }
            Endpoint endpoint = endpoints.get(request.name);
            if (endpoint == null) {
                reply = Reply.error(404, "unknown api: " + request.name);
            } else if (request.isSigned() && !request.signMatches()) {
                reply = Reply.error(1001, "sign error");
            } else {
                reply = endpoint.handle(request);
            }
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> cookie : reply.cookies.entrySet()) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie.getKey() + "=" + cookie.getValue() + "; Path=/");
        }
        exchange.getResponseHeaders().add("Content-Type", reply.contentType);
        exchange.getResponseHeaders().add("X-Backend-Status", "Processed");
        if (reply.location != null) {
            exchange.getResponseHeaders().add("Location", reply.location);
        }
        byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply.location != null ? 302 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** What the SDK sent: the endpoint name, its fields, cookies, headers and uploaded files. */
    public static class Request {
        public final String path;
        public final String name;
        public final JSONObject params;
        public final Map<String, String> cookies = new HashMap<String, String>();
        public final Map<String, String> headers = new HashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
        public final Map<String, String> fileNames = new HashMap<String, String>();

        private Request(String path, JSONObject params) {
            this.path = path;
            String name = path.startsWith("/") ? path.substring(1) : path;
            for (String prefix : new String[]{"apis/sdk_new/", "apis/sdk/"}) {
                if (name.startsWith(prefix)) {
                    name = name.substring(prefix.length());
                    break;
                }
            }
            this.name = name;
            this.params = params;
        }

        public String param(String key) {
            return params.optString(key, "");
        }

        boolean isSigned() {
            return params.has("sign");
        }

        /**
         * md5 of "k=v&k=v" over the sorted fields, sign left out, as the SDK signs. An uploaded
         * file's field counts with its file name when the SDK sends that name only in the file part.
         */
        boolean signMatches() throws Exception {
            java.util.TreeMap<String, String> fields = new java.util.TreeMap<String, String>();
            for (Map.Entry<String, String> file : fileNames.entrySet()) {
                fields.put(file.getKey(), file.getValue());
            }
            for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                fields.put(key, params.optString(key));
            }
            fields.remove("sign");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(field.getKey()).append('=').append(field.getValue());
            }
            return md5(sb.toString()).equals(params.optString("sign"));
        }

        static Request read(HttpExchange exchange) throws Exception {
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String path = exchange.getRequestURI().getPath();
            Request request;
            if (type.startsWith("multipart/form-data")) {
                request = new Request(path, new JSONObject());
                request.readMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JSONObject params = new JSONObject();
                if (text.startsWith("{")) {
                    params = new JSONObject(text);
                } else if (text.length() > 0) {
                    for (String pair : text.split("&")) {
                        String[] kv = pair.split("=", 2);
                        params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                request = new Request(path, params);
            }
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            String cookie = request.headers.get("cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2) {
                        request.cookies.put(kv[0], kv[1]);
                    }
                }
            }
            return request;
        }

        private void readMultipart(byte[] body, String boundary) throws Exception {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        }
    }

    /** An endpoint's answer: the envelope, or a raw body, with cookies to set. */
    public static class Reply {
        final Map<String, String> cookies = new HashMap<String, String>();
        private final JSONObject envelope;
        private String raw;
        private String contentType = "application/json";
        private String location;

        private Reply(int code, String msg, Object data) {
            envelope = new JSONObject();
            try {
                envelope.put("error_code", code);
                envelope.put("error_msg", msg);
                envelope.put("data", data == null ? new JSONObject() : data);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public static Reply ok(Object data) {
            return new Reply(0, "", data);
        }

        public static Reply error(int code, String msg) {
            return new Reply(code, msg, null);
        }

        /** A reply whose body is given as is, for pages and callers that read no envelope. */
        public static Reply raw(String body, String contentType) {
            Reply reply = new Reply(0, "", null);
            reply.raw = body;
            reply.contentType = contentType;
            return reply;
        }

        /** A redirect of the browser to the location, for pages that hand their answer on to an app. */
        public static Reply redirect(String location) {
            Reply reply = raw("", "text/plain");
            reply.location = location;
            return reply;
        }

        /** A field beside error_code, for callers that read it there rather than in data. */
        public Reply field(String name, Object value) {
            try {
                envelope.put(name, value);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public Reply cookie(String name, String value) {
            cookies.put(name, value);
            return this;
        }

        String body() {
            return raw != null ? raw : envelope.toString();
        }
    }
}
