/*
 * Stand-in for the store's HTTP API server, which can't be had here: a small working replacement
 * with only the three endpoints that OrderListAdapter posts to. It keeps the stages, tickets and
 * shoe stock of a data file in memory as they change.
 *
 * Run: java stubs/StoreApiServer.java <port> <data file>   (e.g. 8080 stubs/store-data.txt)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreApiServer {
    /** The stages in order, and for each its top, slide panel and button colours. */
    private final List<String> stages = new ArrayList<>();
    private final Map<String, String[]> stageColors = new HashMap<>();
    /** TicketID to {EmployeeID, ShoeID, next stage, OrderStatus}. */
    public final Map<String, String[]> tickets = new HashMap<>();
    /** ShoeID to the pairs in stock. */
    public final Map<String, Integer> stock = new HashMap<>();
    /** Every request's form fields, with its path under "path"; the notifications are among them. */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public StoreApiServer(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("stage")) {
                stages.add(f[1]);
                stageColors.put(f[1], new String[] {f[2], f[3], f[4]});
            } else if (f[0].equals("ticket")) {
                tickets.put(f[1], new String[] {f[2], f[3], f[4], "active"});
            } else if (f[0].equals("shoe")) {
                stock.put(f[1], Integer.parseInt(f[2]));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StoreApiServer server = new StoreApiServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Store API stub on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String reply;
        synchronized (this) {
            if (!exchange.getRequestMethod().equals("POST")) {
                reply = message("Only POST is served");
            } else if (path.endsWith("/api/Ticket/UpdateTicketStage/")) {
                reply = updateTicketStage(form.get("TicketID"), form.get("TicketStage"));
            } else if (path.endsWith("/api/Shoe/UpdateShoeStock/")) {
                reply = updateShoeStock(form.get("ShoeID"), form.get("Quantity"), form.get("StockUpdate"));
            } else if (path.endsWith("/api/Notification/TicketStageUpdateNotification/")) {
                System.out.println("Notify employee " + form.get("EmployeeID") + ": ticket " + form.get("TicketID") + " moved on");
                reply = message("Success");
            } else {
                reply = message("No such endpoint: " + path);
            }
            form.put("path", path);
            received.add(form);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Moves the ticket to the posted stage when that is its next one; the last stage ends it. */
    private String updateTicketStage(String ticketID, String stage) {
        String[] ticket = tickets.get(ticketID);
        if (ticket == null) {
            return message("No such ticket");
        }
        if (!ticket[2].equals(stage) || ticket[3].equals("deactive")) {
            return message("Ticket " + ticketID + " is not waiting for " + stage);
        }
        int index = stages.indexOf(stage);
        if (index == stages.size() - 1) {
            ticket[3] = "deactive";
        } else {
            ticket[2] = stages.get(index + 1);
        }
        String[] colors = stageColors.get(ticket[2]);
        return "{\"Message\":\"Success\",\"Data\":{\"TicketNextStage\":\"" + ticket[2]
                + "\",\"TicketBackgroundColor\":\"" + colors[0] + "\",\"TicketGoneColor\":\"" + colors[1]
                + "\",\"TicketButtonColor\":\"" + colors[2] + "\",\"OrderStatus\":\"" + ticket[3]
                + "\",\"EmployeeID\":\"" + ticket[0] + "\"}}";
    }

    /** "yes": the customer bought, so Quantity leaves the stock; "no" leaves it as it is. */
    private String updateShoeStock(String shoeID, String quantity, String stockUpdate) {
        Integer inStock = stock.get(shoeID);
        if (inStock == null) {
            return message("No such shoe");
        }
        if ("no".equals(stockUpdate)) {
            return message("Success");
        }
        if (!"yes".equals(stockUpdate)) {
            return message("StockUpdate must be yes or no");
        }
        int taken = Integer.parseInt(quantity);
        if (inStock < taken) {
            return message("Out of stock");
        }
        stock.put(shoeID, inStock - taken);
        return message("Success");
    }

    private static String message(String text) {
        return "{\"Message\":\"" + text.replace("\"", "'") + "\"}";
    }
}
