/*
 * Stand-in for the courier company's server, which can't be had here. JDK only. Run it with
 *   java stubs/courier/CourierServer.java [port]     (default 8089)
 * and point the app's https URLs at it with https.proxyHost=127.0.0.1, https.proxyPort=<port>.
 * The port takes each CONNECT, whatever host it names, to an https server with the certificate of
 * courier.p12 beside it (for pickup.example, password "courier"), which the client must trust.
 * It serves the dockets of dockets.txt beside it:
 *   GET  /acmeapi/Tracking/Summary?AWBNo=n   the docket's summary as a JSON object, or 404
 *   GET  /acmeapi/Tracking/History?AWBNo=n   its transit events as a JSON array, or 404
 *   POST /acmeapi/PickupRequest/AddPickup?<query>   keeps the request under a running number and
 *        answers with one line confirming it.
 */
package courier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CourierServer {

    private static final String[] SUMMARY_KEYS = {"cnote", "Status", "Weight", "booking_date", "delivery_date",
            "from_city", "to_city", "mode", "pcs", "sender_name", "reciever_name"};
    private static final String[] EVENT_KEYS = {"Trans_date", "Time", "Status"};

    private final Map<String, String> summaries = new LinkedHashMap<>();
    private final Map<String, List<String>> histories = new LinkedHashMap<>();
    private final Map<Integer, Map<String, String>> pickups = new ConcurrentHashMap<>();
    private final HttpsServer server;
    private final ServerSocket proxy;

    public CourierServer(int port) throws IOException, GeneralSecurityException {
        for (String line : Files.readAllLines(Paths.get("stubs/courier/dockets.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|");
            if (line.startsWith("#")) {
                continue;
            } else if (fields.length == SUMMARY_KEYS.length) {
                summaries.put(fields[0], json(SUMMARY_KEYS, fields, 0));
                histories.put(fields[0], new ArrayList<String>());
            } else if (fields.length == EVENT_KEYS.length + 1) {
                histories.get(fields[0]).add(json(EVENT_KEYS, fields, 1));
            }
        }
        char[] password = "courier".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/courier/courier.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/acmeapi/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        start(() -> {
            while (!proxy.isClosed()) {
                Socket client = proxy.accept();
                start(() -> tunnel(client));
            }
        });
    }

    private interface Work {
        void run() throws IOException;
    }

    private static void start(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (IOException closed) {
                // the other side has gone
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    // Answers the CONNECT, then passes the bytes both ways between the client and the https server
    private void tunnel(Socket client) throws IOException {
        Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
        InputStream in = client.getInputStream();
        for (int matched = 0; matched < 4; ) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        start(() -> {
            try (Socket closing = client) {
                target.getInputStream().transferTo(client.getOutputStream());
            }
        });
        try (Socket closing = target) {
            in.transferTo(target.getOutputStream());
        }
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    // The pickup requests received, by their number, each with its decoded parameters
    public Map<Integer, Map<String, String>> pickups() {
        return pickups;
    }

    // One JSON object of keys[i] and fields[from + i]
    private static String json(String[] keys, String[] fields, int from) {
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < keys.length; i++) {
            text.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":\"")
                    .append(fields[from + i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return text.append('}').toString();
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            parameters.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return parameters;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A proxied request names the whole URL: only its path counts
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        Map<String, String> parameters = parameters(exchange.getRequestURI().getRawQuery());
        String docket = parameters.getOrDefault("AWBNo", "");
        String body = null;
        String type = "application/json; charset=utf-8";
        if (path.endsWith("/Tracking/Summary") && summaries.containsKey(docket)) {
            body = summaries.get(docket);
        } else if (path.endsWith("/Tracking/History") && histories.containsKey(docket)) {
            body = "[" + String.join(",", histories.get(docket)) + "]";
        } else if (path.endsWith("/PickupRequest/AddPickup") && exchange.getRequestMethod().equals("POST")) {
            int number;
            synchronized (pickups) {
                number = pickups.size() + 1;
                pickups.put(number, parameters);
            }
            body = "Pickup request " + number + " received: " + parameters.get("weight") + " Kg on "
                    + parameters.get("pickupdate") + " at " + parameters.get("pickuptime") + ", from pin " + parameters.get("pickup_pin")
                    + " to pin " + parameters.get("cutomer_pin") + ".";
            type = "text/plain; charset=utf-8";
        }
        exchange.getRequestBody().readAllBytes();
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        CourierServer server = new CourierServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Courier server stand-in on 127.0.0.1:" + server.port());
    }
}
