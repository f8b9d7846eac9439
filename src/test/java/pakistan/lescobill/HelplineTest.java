/*
 * Robolectric tests of the helpline screen's call buttons when CALL_PHONE is already granted,
 * requested and then granted, or denied.
 */
package pakistan.lescobill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelplineTest {

    private static final String[] CALL_PHONE = {Manifest.permission.CALL_PHONE};

    @Test
    public void withPermissionTheCallStartsAtOnce() {
        Helpline screen = AppTest.open(R.id.helpline, Helpline.class);
        // Granting before the click lets the screen place the call at once, with no request.
        shadowOf(screen.getApplication()).grantPermissions(CALL_PHONE);
        screen.findViewById(R.id.customer).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:118", call.getDataString());
    }

    @Test
    public void withoutPermissionItIsAskedAndThePendingCallStartsWhenGranted() {
        Helpline screen = AppTest.open(R.id.helpline, Helpline.class);
        screen.findViewById(R.id.free).performClick();
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS; the screen asks with request code 1.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Feeding the grant back through onRequestPermissionsResult must start the call the click
        // left pending.
        screen.onRequestPermissionsResult(1, CALL_PHONE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:111-000-118", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void deniedPermissionAsksToAllowIt() {
        Helpline screen = AppTest.open(R.id.helpline, Helpline.class);
        screen.findViewById(R.id.customer).performClick();
        // Takes the request intent off the queue, so the null below means no call was started.
        shadowOf(screen).getNextStartedActivity();
        screen.onRequestPermissionsResult(1, CALL_PHONE, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals("Press Allow to Make Phone Calls", ShadowToast.getTextOfLatestToast());
    }
}
