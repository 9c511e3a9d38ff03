/*
 * Stand-in for the publisher's order server (a game's server that is not rebuilt here): a small
 * HTTP server on the JDK's own server. It takes the form that PayHandler posts and answers
 * {"status":1,...} for an order whose purchase data matches its product and order id and that was
 * not confirmed before, else {"status":0,"msg":reason}.
 */
package com.mellerel.orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrderServer {

    private final HttpServer server;
    /** The form of each confirmed order, by order id. */
    private final Map<String, Map<String, String>> confirmedOrders = new ConcurrentHashMap<>();

    /**
     * Starts the server on the port (0 for a free one), at the path /order.
     */
    public OrderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/order", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Map<String, String> getConfirmedOrder(String orderId) {
        return confirmedOrders.get(orderId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply.put("status", 0).put("msg", "POST only");
            } else {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String reason = check(form);
                reply.put("status", reason == null ? 1 : 0).put("msg", reason == null ? "success" : reason);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * @return why the order is refused, or null when it is confirmed now
     */
    private String check(Map<String, String> form) {
        String orderId = form.get("order_id");
        JSONObject purchase;
        try {
            purchase = new JSONObject(form.getOrDefault("purchase_data", ""));
        } catch (JSONException e) {
            return "purchase data is not JSON";
        }
        if (!purchase.optString("productId").equals(form.get("product_id"))) {
            return "product id does not match the purchase";
        }
        if (orderId == null || !orderId.equals(purchase.optString("orderId"))) {
            return "order id does not match the purchase";
        }
        if (confirmedOrders.putIfAbsent(orderId, form) != null) {
            return "order already confirmed";
        }
        return null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
