/*
 * Background task for the units calculator. onPreExecute gets the URL from Calculator.preFetch,
 * doInBackground downloads the page and reshapes its table into html, and onPostExecute passes
 * html to Calculator.postFetch on the UI thread. html starts as an error page, so any caught
 * failure still reaches postFetch as a message.
 */
package pakistan.lescobill;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class FetchCalculator extends AsyncTask {

    String url;
    String html;

    @Override
    protected void onPreExecute() {
        url= Calculator.preFetch();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        Calculator.postFetch(html);
        super.onPostExecute(o);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        html="<html><body>Connection Error!<br>Please try again</body></html>";
        try {
            Document doc = Jsoup.connect(url).get();
            Elements page=doc.select("table");
            Elements r=page.select("tr");
            // Drops the first row; r is the list taken before the removal, so r.get(1) is still
            // the next row and the indexes below don't shift.
            r.get(0).remove();
            // Removes the third cell of rows 1 to 7; a page with fewer rows or cells keeps the
            // preset error page.
            r.get(1).select("td").get(2).remove();
            r.get(2).select("td").get(2).remove();
            r.get(3).select("td").get(2).remove();
            r.get(4).select("td").get(2).remove();
            r.get(5).select("td").get(2).remove();
            r.get(6).select("td").get(2).remove();
            r.get(7).select("td").get(2).remove();
            String pagebody=page+"";

            // Heading cells that span two columns become blue, centered, bold text; replaceAll
            // reads the pattern as a regex, and these patterns contain no special characters.
            pagebody=pagebody.replaceAll("colspan=\"2\"><h3 align=\"center\">",
                    "style=\"color:blue\"><div align=\"center\"><strong>");
            pagebody=pagebody.replaceAll("</h3>","</strong></div>");
            html="<html><head><style>table, th, td {border: 1px solid black;border-collapse: collapse;}td{padding: 3%;}</style>" +
                    "</head><body>"+pagebody+"</body></html>";
            System.out.println(pagebody);

        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return null;
    }
}
