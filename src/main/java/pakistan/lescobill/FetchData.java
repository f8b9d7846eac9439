/*
 * Background task for looking up a bill, paired with CheckBill the same way the calculator task is
 * paired with its activity. preFetch supplies the URL before the request, doInBackground fills
 * html, and postFetch receives it on the UI thread. html starts as a connection-error page, is
 * replaced by a not-found page when the response contains "ERROR", and otherwise becomes a
 * five-row table.
 */
package pakistan.lescobill;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FetchData extends AsyncTask{

    String url;
    String html;


    @Override
    protected void onPreExecute() {
        url= CheckBill.preFetch();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        CheckBill.postFetch(html);
        super.onPostExecute(o);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        html="<html><body>Connection Error!<br>Please try again</body></html>";
        try {
            Document doc = Jsoup.connect(url).get();

            // Any "ERROR" anywhere in the markup counts as the bill not being found.
            if(doc.html().contains("ERROR")){
                html="<html><body>Sorry Bill not found!<br>Please try again with correct Reference No</body></html>";
            }
            else{
                // Only the first MemTab table is used; if none exists, or it has fewer than ten
                // rows, the preset error page is kept.
                Element Table=doc.select("table[class=MemTab]").first();
                Elements dt = Table.select("tr");
                // Copies rows 2, 3, 7, 8 and 9 of that table, in that order, into a new table and
                // drops the other rows.
                String pagebody="<tr>"+dt.get(2).html()+"</tr>";
                pagebody=pagebody+"<tr>"+dt.get(3).html()+"</tr>";
                pagebody=pagebody+"<tr>"+dt.get(7).html()+"</tr>";
                pagebody=pagebody+"<tr>"+dt.get(8).html()+"</tr>";
                pagebody=pagebody+"<tr>"+dt.get(9).html()+"</tr>";
                // Removes the word "Customer " and renames the two amount-payable labels.
                pagebody=pagebody.replaceAll("Customer ","");
                pagebody=pagebody.replaceAll("Amount Payable Within Due Date","Bill Amount");
                pagebody=pagebody.replaceAll("Amount Payable After Due Date","Bill Amount After Due Date");
                html="<html><head><style>table, th, td {border: 1px solid black;border-collapse: collapse;}td{padding-left: 2%;}</style>" +
                        "</head><body>"+"<table>"+pagebody+"</table>"+"</body></html>";
                System.out.println(html);
            }

        } catch (IOException | NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return null;
    }

}
