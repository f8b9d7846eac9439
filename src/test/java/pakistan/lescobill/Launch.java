package pakistan.lescobill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BillServer;
import stubs.CalculatorServer;

/**
 * Starts the app in its host here: launches MainActivity, with the stand-in servers running, and prints what its
 * screen shows. Run by name (see the README), not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Both servers start first, and finally stops them even when the launch fails.
        BillServer.start();
        CalculatorServer.start();
        try {
            print(Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView());
        } finally {
            BillServer.stop();
            CalculatorServer.stop();
        }
    }

    private static void print(View view) {
        // isShown skips text in hidden views and under hidden parents.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        // Walks the tree depth first, so text prints in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
