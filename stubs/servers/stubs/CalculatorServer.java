// Stand-in for the bill calculator of www.fescobills.com, which can't be reached here: on port 443 of 127.0.0.1,
// over TLS with the build's self-signed certificate, it works out a residential bill for the units asked for.
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CalculatorServer {

    /** Residential slab tariff: the upper bounds of the slabs in units, and the rupees a unit of each slab; the last slab is open. */
    static final int[] SLAB_UNITS = {100, 200, 300, 700};
    static final double[] SLAB_RATES = {7.74, 10.06, 12.15, 19.55, 22.65};
    /** The charges added to the energy cost: duty and sales tax in percent, TV fee and meter rent in rupees a month. */
    static final double DUTY = 1.5;
    static final int SALES_TAX = 17, TV_FEE = 35, METER_RENT = 25, LATE_SURCHARGE = 10;

    private static HttpsServer server;

    /** The key store is the one the build makes, which the test JVM also trusts. */
    public static void start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/bill/calculator-output-2020.php", exchange -> {
            String units = BillServer.query(exchange).get("u");
            if (units == null || !units.matches("\\d{1,6}")) {
                BillServer.send(exchange, 400, "<html><body>Units must be a whole number</body></html>");
            } else {
                BillServer.send(exchange, 200, page(Integer.parseInt(units)));
            }
        });
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }

    private static String page(int units) {
        double energy = 0;
        for (int slab = 0, from = 0; from < units; slab++) {
            int to = slab < SLAB_UNITS.length ? Math.min(units, SLAB_UNITS[slab]) : units;
            energy += (to - from) * SLAB_RATES[slab];
            from = to;
        }
        long energyCost = Math.round(energy), duty = Math.round(energyCost * DUTY / 100);
        long tax = Math.round((energyCost + duty) * SALES_TAX / 100.0);
        long total = energyCost + duty + tax + TV_FEE + METER_RENT;
        String[][] rows = {{"Units", "" + units, "kWh"}, {"Energy Cost", "" + energyCost, "by slab"},
                {"Electricity Duty", "" + duty, DUTY + "% of energy cost"}, {"Sales Tax", "" + tax, SALES_TAX + "% of cost and duty"},
                {"TV Fee", "" + TV_FEE, "a month"}, {"Meter Rent", "" + METER_RENT, "a month"},
                {"After Due Date", "" + (total + energyCost * LATE_SURCHARGE / 100), LATE_SURCHARGE + "% of energy cost"}};
        StringBuilder page = new StringBuilder("<html><body><table><tr><th colspan=\"3\">LESCO Bill Estimate</th></tr>");
        for (String[] row : rows) {
            page.append("<tr><td>").append(row[0]).append("</td><td>").append(row[1]).append("</td><td>").append(row[2]).append("</td></tr>");
        }
        page.append("<tr><td colspan=\"2\"><h3 align=\"center\">Total Estimated Bill: ").append(total).append("</h3></td></tr>");
        return page.append("</table></body></html>").toString();
    }
}
