package stub.server;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the app's own API server (AppConstants.baseUrl), which can't be had here. A small
 * HTTP/1.1 server on 127.0.0.1, at the address of the system property one.baseUrl (it takes query
 * text sent as raw UTF-8, as the app's unencoded queries arrive), answering the paths
 * the app calls with the envelope it reads: {"status":"1","data":...} on success, else a status
 * other than "1" with the message in "data". State lives in memory in the route modules; reset()
 * starts them afresh.
 */
public final class ApiServer {

    /** One request as the routes see it: query, form and multipart fields merged into params. */
    public static final class Call {
        public final String method;
        public final String path;
        /** For a prefix route ("v3/daily/view/"), what follows the prefix. */
        public String tail = "";
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** Answers one path; a map is written as the JSON body, a Raw as it is. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A non-JSON answer, such as a file to download. */
    public static final class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static ApiServer instance;

    private final ServerSocket server;
    private final String basePath;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final ObjectMapper mapper = new ObjectMapper();
    /** Every call received since the last reset, in order. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    /** The module instances of the current reset, by class. */
    private final Map<Class<?>, Object> modules = new ConcurrentHashMap<>();
    /** When set, every answer waits until it counts down: a request or download still running. */
    public volatile CountDownLatch hold;
    /** When true, a file answer breaks off after half its bytes: a download cut off partway. */
    public volatile boolean cutFiles;

    private ApiServer(URI base) throws IOException {
        basePath = base.getPath();
        server = new ServerSocket(base.getPort(), 50, InetAddress.getByName(base.getHost()));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> serve(socket));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "api-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        reset();
    }

    /** The running stand-in, started on first use at the address of one.baseUrl. */
    public static synchronized ApiServer get() {
        if (instance == null) {
            try {
                instance = new ApiServer(URI.create(System.getProperty("one.baseUrl", "http://127.0.0.1:18089/bangbang/")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** Forgets all calls and state (a held answer is let go): each route module is created anew. */
    public synchronized void reset() {
        calls.clear();
        if (hold != null) {
            hold.countDown();
        }
        hold = null;
        cutFiles = false;
        routes.clear();
        modules.clear();
        Modules.registerAll(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    <T> T module(Class<T> type, T module) {
        modules.put(type, module);
        return module;
    }

    /** The current instance of a route module, to read or prepare its state from a test. */
    public <T> T module(Class<T> type) {
        return type.cast(modules.get(type));
    }

    /** Calls received for a path, oldest first. */
    public List<Call> callsTo(String path) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call c : calls) {
                if (c.path.equals(path)) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String status, Object message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("data", message);
        return m;
    }

    /** One page of rows as data.list with data.hasNextPage, from pageNum (1-based) and pageSize. */
    public static Map<String, Object> page(List<? extends Map<String, Object>> rows, Call call, int defaultSize) {
        int pageNum = Math.max(1, call.intParam("pageNum", 1));
        int pageSize = Math.max(1, call.intParam("pageSize", defaultSize));
        int from = Math.min(rows.size(), (pageNum - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(rows.subList(from, to)));
        data.put("hasNextPage", to < rows.size());
        data.put("pageNum", pageNum);
        data.put("total", rows.size());
        return ok(data);
    }

    /** The row of a list whose "id" reads as id, or null; the list is its own lock. */
    public static Map<String, Object> byId(List<Map<String, Object>> rows, String id) {
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                if (String.valueOf(row.get("id")).equals(id)) {
                    return row;
                }
            }
        }
        return null;
    }

    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = line(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                // A header line without a colon throws here, and the connection closes with no
                // response at all.
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            byte[] body = new byte[0];
            if (headers.containsKey("content-length")) {
                body = in.readNBytes(Integer.parseInt(headers.get("content-length")));
            } else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Chunk extensions after the size are not split off, so such a body fails to parse
                // and gets no response. Trailers after the last chunk are never read.
                for (int size = Integer.parseInt(line(in).trim(), 16); size > 0; size = Integer.parseInt(line(in).trim(), 16)) {
                    bos.write(in.readNBytes(size));
                    line(in);
                }
                body = bos.toByteArray();
            }
            int code = 200;
            String type = "application/json; charset=utf-8";
            byte[] out;
            boolean cut = false;
            try {
                String target = parts[1];
                int q = target.indexOf('?');
                String raw = q < 0 ? target : target.substring(0, q);
                String path = raw.startsWith(basePath) ? raw.substring(basePath.length()) : raw;
                Call call = new Call(parts[0], path);
                parseQuery(q < 0 ? null : target.substring(q + 1), call.params);
                String contentType = headers.get("content-type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    Multipart.parse(body, contentType, call);
                } else if (body.length > 0) {
                    parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
                }
                calls.add(call);
                Route route = find(call);
                Object answer = route == null ? null : route.answer(call);
                if (answer == null) {
                    code = 404;
                    out = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
                } else if (answer instanceof Raw) {
                    type = ((Raw) answer).type;
                    out = ((Raw) answer).body;
                    cut = cutFiles;
                } else {
                    out = mapper.writeValueAsBytes(answer);
                }
                CountDownLatch held = hold;
                if (held != null) {
                    held.await();
                }
            } catch (Exception e) {
                code = 500;
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            OutputStream os = s.getOutputStream();
            // Every answer closes the connection, so only one request is served per connection,
            // unlike the persistent connections HTTP/1.1 uses by default.
            os.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(out, 0, cut ? out.length / 2 : out.length);
            os.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away; nothing to answer
        }
    }

    /** One CRLF-ended line; the bytes are read as UTF-8, as the app sends its queries. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                bos.write(b);
            }
        }
        return b < 0 && bos.size() == 0 ? null : new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private Route find(Call call) {
        Route route = routes.get(call.path);
        if (route != null) {
            return route;
        }
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (e.getKey().endsWith("/") && call.path.startsWith(e.getKey())) {
                call.tail = call.path.substring(e.getKey().length());
                return e.getValue();
            }
        }
        return null;
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
