/*
 * Robolectric tests of the launcher and of the back and home buttons, with helpers the other test
 * classes share. open reaches a screen through the intent the launcher itself sends, pageShown
 * reads what a fetch loaded into the screen's WebView, and serve runs a local HTTP server that
 * answers one fixed page; callers use open, act on the screen, then pageShown.
 */
package pakistan.lescobill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubs.BillServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Opens a screen as the user does: from the launcher's button. */
    static <T extends Activity> T open(int button, Class<T> screen) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the captured intent runs it with exactly what the launcher
        // sent; the assertion above fails first if the button opened another class.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets a fetch's result show, and returns the page last loaded in the screen's WebView, if any. */
    static String pageShown(Activity screen) {
        // Idling the main looper runs the results the fetch posted back, so the WebView has been
        // loaded before it is read; without it the page would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView.LoadData page = shadowOf((WebView) screen.findViewById(R.id.myview)).getLastLoadData();
        return page == null ? null : page.data;
    }

    /** Serves the page on a free port of this machine and returns its address, for a server that answers an odd page. */
    static String serve(String page) throws IOException {
        // Port 0 lets the system pick a free port, so several served pages can coexist; the port
        // actually bound is read back for the address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> BillServer.send(exchange, 200, page));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void launcherOpensEachScreenWithItsAdAndBackClosesIt() {
        int[] buttons = {R.id.checkBill, R.id.calculator, R.id.helpline};
        int[] ads = {R.id.adView, R.id.adView1, R.id.adView2};
        Class<?>[] screens = {CheckBill.class, Calculator.class, Helpline.class};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = open(buttons[i], screens[i].asSubclass(Activity.class));
            // "Ad" is the text the AdView in stubs/ads sets in loadAd, so this shows each screen
            // loaded its own ad.
            assertEquals("Ad", ((TextView) screen.findViewById(ads[i])).getText().toString());
            screen.findViewById(R.id.back).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void homeReturnsToTheLauncher() {
        Helpline screen = open(R.id.helpline, Helpline.class);
        screen.findViewById(R.id.home).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
