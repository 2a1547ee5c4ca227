// Stand-in for the rates server (rates.example), which can't be had here. It answers /api/app.php,
// whatever the query, with a JSON object of the four rates that it was started with.
// Start it: java stubs/RatesServer.java PORT UK_RATE USA_RATE UK_SHIPPING USA_SHIPPING
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class RatesServer {

    public static HttpServer start(int port, String ukRate, String usaRate, String ukShipping, String usaShipping)
            throws IOException {
        byte[] body = ("{\"uk_conversion_rate\":\"" + ukRate + "\",\"usa_conversion_rate\":\"" + usaRate
                + "\",\"uk_shipping_rate\":\"" + ukShipping + "\",\"usa_shipping_rate\":\"" + usaShipping + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/app.php", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
    }
}
