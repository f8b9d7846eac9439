/*
 * Robolectric tests of the calculator screen against CalculatorServer: a valid estimate and Reset,
 * zero and invalid units, a page without the estimate table and units the server refuses. The
 * server runs for the whole class, and fetches run inline so AppTest.pageShown sees their result.
 */
package pakistan.lescobill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.CalculatorServer;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CalculatorServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CalculatorServer.stop();
    }

    /** Fetches run on the test's thread; their results show when the main looper idles. */
    @Before
    public void fetchInLine() {
        // With this executor, doInBackground runs synchronously inside performClick, leaving only
        // the posted result for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Types the units, presses Compute and returns the page shown, if any. */
    static String compute(Calculator screen, String units) {
        ((EditText) screen.findViewById(R.id.num)).setText(units);
        screen.findViewById(R.id.compute).performClick();
        return AppTest.pageShown(screen);
    }

    @Test
    public void estimateIsShownAndResetBlanksTheScreen() {
        Calculator screen = AppTest.open(R.id.calculator, Calculator.class);
        // Traced through CalculatorServer for 150 units: energy 100×7.74 + 50×10.06 = 1277, duty
        // round(19.155) = 19, tax round(1296×17/100) = 220, plus 35 and 25 gives 1576; after the
        // due date 1576 + 1277×10/100 (integer, 127) = 1703.
        String page = compute(screen, "150");
        for (String shown : new String[] {"<td>150</td>", "<td>1277</td>", "<td>19</td>", "<td>220</td>", "<td>35</td>",
                "<td>25</td>", "<td>1703</td>", "style=\"color:blue\"><div align=\"center\"><strong>Total Estimated Bill: 1576"}) {
            assertTrue(shown, page.contains(shown));
        }
        // The screen keeps the numbers but drops the table heading and the third column of units
        // and notes.
        assertFalse(page.contains("LESCO Bill Estimate") || page.contains("kWh") || page.contains("a month"));
        assertEquals("Estimated Bill of Units:", Calculator.txt1.getText().toString());
        assertEquals("(150)", Calculator.txt2.getText().toString());
        // The ad is hidden while an estimate is shown and made visible again by Reset.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.adView1).getVisibility());

        screen.findViewById(R.id.reset).performClick();
        assertEquals("about:blank", shadowOf(Calculator.webpage).getLastLoadedUrl());
        assertEquals("", ((EditText) screen.findViewById(R.id.num)).getText().toString());
        assertEquals("", Calculator.txt1.getText().toString() + Calculator.txt2.getText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView1).getVisibility());
    }

    @Test
    public void zeroUnitsCostNothingAndBadInputIsToldWithoutAFetch() {
        Calculator screen = AppTest.open(R.id.calculator, Calculator.class);
        String zero = "<html><body>Total Estimated Bill:       0</body></html>";
        assertEquals(zero, compute(screen, "0"));
        String[][] cases = {{"", "Please Enter Number of Units!"}, {"1 5", "Please Try Without Spaces!"}};
        for (String[] input : cases) {
            // Invalid input loads nothing, so the last page is still the zero-unit one; that is
            // what shows no fetch ran.
            assertEquals(zero, compute(screen, input[0]));
            assertEquals(input[1], ShadowToast.getTextOfLatestToast());
        }
        // No dialog opens for any of these inputs, zero units included.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView1).getVisibility());
    }

    @Test
    public void pageWithoutTheEstimateTableGivesTheErrorPage() throws Exception {
        FetchCalculator fetch = new FetchCalculator();
        fetch.url = AppTest.serve("<html><body><table><tr><td>Units out of range</td></tr></table></body></html>");
        // doInBackground is called directly on the test thread, so its result can be read from
        // html without running the activity.
        fetch.doInBackground(null);
        assertTrue(fetch.html.contains("Please try again"));
    }

    @Test
    public void refusedUnitsShowConnectionError() {
        Calculator screen = AppTest.open(R.id.calculator, Calculator.class);
        // 12x fails the server's \d{1,6} check and gets status 400, which the screen reports as a
        // connection error, leaving both labels blank.
        assertTrue(compute(screen, "12x").contains("Connection Error!"));
        assertEquals("", Calculator.txt1.getText().toString() + Calculator.txt2.getText());
    }
}
