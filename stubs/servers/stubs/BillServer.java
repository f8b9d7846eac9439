// Stand-in for the bill server of www.lesco.gov.pk, which can't be reached here: on port 80 of 127.0.0.1 it
// answers the bill page that CheckBill asks for, built from the consumers' bills in stubs/bills.csv.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BillServer {

    /** Added to the amount of a bill paid after its due date, in percent of it. */
    static final int LATE_SURCHARGE = 10;

    private static HttpServer server;

    /** Each line of the data file: batch, subdivision, reference, U/R, name, address, due date, amount. */
    public static void start() throws IOException {
        Map<String, String[]> bills = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/bills.csv"))) {
            String[] bill = line.split(",");
            bills.put(bill[0] + bill[1] + bill[2] + bill[3], bill);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/Modules/CustomerBill/BillInfo.asp", exchange -> {
            Map<String, String> query = query(exchange);
            String[] bill = bills.get(query.get("nBatchNo") + query.get("nSubDiv") + query.get("nRefNo") + query.get("strRU"));
            send(exchange, 200, bill == null ? "<html><body>ERROR: no bill for this reference</body></html>" : page(bill));
        });
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }

    private static String page(String[] bill) {
        int amount = Integer.parseInt(bill[7]);
        String[][] rows = {{"Reference No", bill[0] + bill[1] + bill[2]}, {"Customer Name", bill[4]},
                {"Customer Address", bill[5]}, {"Batch No", bill[0]}, {"Sub Division", bill[1]}, {"Urban/Rural", bill[3]},
                {"Due Date", bill[6]}, {"Amount Payable Within Due Date", "" + amount},
                {"Amount Payable After Due Date", "" + (amount + amount * LATE_SURCHARGE / 100)}};
        StringBuilder page = new StringBuilder("<html><body><table class=\"MemTab\"><tr><th colspan=\"2\">Customer Bill</th></tr>");
        for (String[] row : rows) {
            page.append("<tr><td>").append(row[0]).append("</td><td>").append(row[1]).append("</td></tr>");
        }
        return page.append("</table></body></html>").toString();
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        return query;
    }

    public static void send(HttpExchange exchange, int status, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
