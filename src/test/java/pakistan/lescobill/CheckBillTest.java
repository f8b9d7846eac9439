/*
 * Robolectric tests of the bill check screen against BillServer: a found bill and its saved
 * reference, suggestions without a second save, the PDF link, an unknown reference, pages without
 * the bill table, input checks and an unreachable server. The server runs for the whole class;
 * fetches run inline and their pages are read through AppTest.pageShown.
 */
package pakistan.lescobill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.BillServer;

@RunWith(RobolectricTestRunner.class)
public class CheckBillTest {

    /**
     * Fourteen digits; the PDF link below splits them as batch 12, subdivision 34567 and reference
     * 1234567.
     */
    private static final String REFERENCE = "12345671234567";

    @BeforeClass
    public static void startServer() throws Exception {
        BillServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BillServer.stop();
    }

    /** Fetches run on the test's thread; their results show when the main looper idles. */
    @Before
    public void fetchInLine() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Types the reference, picks U (0), R (1) or neither (-1), presses Check and returns the page shown, if any. */
    static String check(CheckBill screen, String reference, int choice) {
        ((AutoCompleteTextView) screen.findViewById(R.id.refNum)).setText(reference);
        RadioGroup ur = screen.findViewById(R.id.radioGroup);
        // RadioGroup.check(-1) clears the selection, which is how the no-choice case is made.
        ur.check(choice < 0 ? -1 : ur.getChildAt(choice).getId());
        screen.findViewById(R.id.check).performClick();
        return AppTest.pageShown(screen);
    }

    @Test
    public void billOfAKnownReferenceIsShownAndTheReferenceSaved() {
        CheckBill screen = AppTest.open(R.id.checkBill, CheckBill.class);
        String page = check(screen, REFERENCE, 0);
        assertEquals("Your Reference Number is saved", ShadowToast.getTextOfLatestToast());
        for (String shown : new String[] {"<td>Name</td>", "Muhammad Aslam", "House 12 Street 4 Gulberg Lahore",
                "18-Dec-2026", "<td>Bill Amount</td>", "4250", "Bill Amount After Due Date", "4675"}) {
            assertTrue(shown, page.contains(shown));
        }
        // Rows are relabelled, Customer Name becoming Name, and the Reference No and Sub Division
        // rows are left out.
        assertFalse(page.contains("Reference No") || page.contains("Sub Division") || page.contains("Customer"));
        assertEquals("Bill Details of Reference:", CheckBill.txt1.getText().toString());
        assertEquals("(" + REFERENCE + ")", CheckBill.txt2.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.adView).getVisibility());
        Cursor saved = new DBHelper(screen).getNumbers();
        assertTrue(saved.moveToFirst());
        // Column 1 is refNum; column 0 is the autoincrement id.
        assertEquals(REFERENCE, saved.getString(1));
    }

    @Test
    public void savedReferencesAreOfferedNextTimeAndNotSavedAgain() {
        // Choice 1 asks for the R bill of the same reference, a separate record on the server
        // because U/R is part of its key.
        check(AppTest.open(R.id.checkBill, CheckBill.class), REFERENCE, 1);
        CheckBill screen = AppTest.open(R.id.checkBill, CheckBill.class);
        assertEquals(REFERENCE, ((AutoCompleteTextView) screen.findViewById(R.id.refNum)).getAdapter().getItem(0));
        // Resetting the toasts makes the null below mean the second check, whose insert fails on
        // the unique refNum column, showed no toast.
        ShadowToast.reset();
        assertTrue(check(screen, REFERENCE, 1).contains("Bashir Ahmad"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void pdfButtonOpensTheBillsPdfInTheBrowser() {
        CheckBill screen = AppTest.open(R.id.checkBill, CheckBill.class);
        check(screen, REFERENCE, 0);
        // A rejected check in between must not change which bill the PDF button opens.
        check(screen, "123", 0);
        screen.findViewById(R.id.show).performClick();
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("http://www.lesco.gov.pk:36235/Default1.aspx?BatchNo=12&SubDiv=34567&RefNo=1234567&RU=U&Exec=941N7.pdf",
                pdf.getDataString());
    }

    @Test
    public void unknownReferenceShowsBillNotFound() {
        CheckBill screen = AppTest.open(R.id.checkBill, CheckBill.class);
        // Differs from REFERENCE only in the last digit, and the test expects no bill for it.
        assertTrue(check(screen, "12345671234568", 0).contains("Sorry Bill not found!"));
        assertEquals("", CheckBill.txt1.getText().toString());
        assertEquals("", CheckBill.txt2.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.show).getVisibility());
    }

    @Test
    public void pageWithoutTheBillTableGivesTheErrorPage() throws Exception {
        // One page has no table at all, the other the bill table with only its first row, so
        // neither carries the bill's details.
        for (String page : new String[] {"<html><body>Maintenance</body></html>",
                "<html><body><table class=\"MemTab\"><tr><td>Reference No</td></tr></table></body></html>"}) {
            FetchData fetch = new FetchData();
            fetch.url = AppTest.serve(page);
            fetch.doInBackground(null);
            assertTrue(fetch.html.contains("Please try again"));
        }
    }

    @Test
    public void invalidInputIsToldAndNothingFetched() {
        CheckBill screen = AppTest.open(R.id.checkBill, CheckBill.class);
        // Cases: no U/R choice, empty reference, a space inside, and 13 digits; each must load no
        // page and show its own toast.
        String[][] cases = {{REFERENCE, "-1", "Please Fill Every Field!"}, {"", "0", "Please Fill Every Field!"},
                {"1234567 234567", "0", "Please Try Without Spaces!"}, {"1234567123456", "0", "Please Enter 14 Digits!"}};
        for (String[] input : cases) {
            assertNull(check(screen, input[0], Integer.parseInt(input[1])));
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void unreachableServerShowsConnectionError() throws Exception {
        // With the server stopped nothing listens on port 80, so the fetch cannot connect.
        BillServer.stop();
        try {
            String page = check(AppTest.open(R.id.checkBill, CheckBill.class), REFERENCE, 0);
            assertTrue(page.contains("Connection Error!"));
            assertEquals("", CheckBill.txt1.getText().toString());
        } finally {
            // Restarting in finally keeps the server up for the later tests and for stopServer,
            // which calls stop on it.
            BillServer.start();
        }
    }
}
