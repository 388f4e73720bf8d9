/*
 * Tests the client version check. Each case sets the versionName that Robolectric's
 * package-manager shadow reports, reruns VersionChecker.checkVersion, and reads the AlertDialog it
 * shows. VersionChecker keeps its outcome in static fields (returnCode, responseReceived,
 * updateDialogShowing), and MyApplication keeps exitRequested. So setup waits for the check that
 * launch starts to settle, and teardown writes back the values of a passing check for the next
 * test. The tests compare each dialog's message with a string resource and press its buttons. From
 * this they check whether login may go on, whether exit is asked for, and which market intent is
 * started.
 */
package com.cyrotor.android.iq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.MyApplication;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The client version check that the start runs: the stand-in passes 1.0, offers an update from 0.9, forces one below. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class VersionCheckTest {
    /**
     * The running application, whose package info the tests rewrite through the shadow.
     */
    private Application app;

    @Before
    public void start() throws Exception {
        AppTestSupport.openMain();
        app = RuntimeEnvironment.getApplication();
        // the start's own check: this build (1.0) passes and login is allowed
        AppTestSupport.await(VersionChecker::isResponseReceived, 10_000);
        // The launch-time check for this build is expected to end with "RTN00000", the same value
        // restore writes back.
        assertEquals("RTN00000", VersionChecker.returnCode);
    }

    @After
    public void restore() {
        // These are static, so without this reset a forced-update or exit state would carry into
        // the next test.
        VersionChecker.updateDialogShowing = false;
        VersionChecker.returnCode = "RTN00000";
        VersionChecker.responseReceived = true;
        MyApplication.exitRequested = false;
    }

    /**
     * Sets the reported version, reruns the check and returns the dialog it shows, waiting up to
     * 10 seconds for it.
     */
    private AlertDialog checkAs(String versionName) throws InterruptedException {
        // Changes the versionName the package manager reports for this app before the check reads
        // it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
        // Cleared first, so any true value read afterwards comes from this check and not from the
        // one at launch.
        VersionChecker.responseReceived = false;
        VersionChecker.checkVersion();
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10_000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anOlderVersionIsOfferedAnUpdateAndMayStillLogIn() throws Exception {
        AlertDialog offer = checkAs("0.9.5");
        assertEquals(app.getString(R.string.com_talrotia_checkversion_D), shadowOf(offer).getMessage().toString());
        // An optional update leaves responseReceived true, the same state a passing check gives,
        // so login can still go ahead.
        assertTrue(VersionChecker.isResponseReceived());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        // The negative button only dismisses the offer.
        assertFalse(offer.isShowing());
    }

    @Test
    public void updateOpensTheAppMarketChooser() throws Exception {
        // a device with a market app that opens market:// links
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(market);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.android.vending";
        handler.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())), handler);

        AlertDialog offer = checkAs("0.9.5");
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(app).getNextStartedActivity();
        // The chooser carries the real market intent under EXTRA_INTENT, and its package and data
        // are checked.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.vending", target.getPackage());
        assertEquals("market://details?id=" + app.getPackageName(), target.getDataString());
    }

    @Test
    public void aVersionBelowTheMinimumMustUpdateOrQuit() throws Exception {
        AlertDialog forced = checkAs("0.8.9");
        assertEquals(app.getString(R.string.com_talrotia_checkversion_N), shadowOf(forced).getMessage().toString());
        // Unlike the offer, a required update leaves responseReceived false, so login stays
        // blocked.
        assertFalse(VersionChecker.isResponseReceived());
        assertTrue(VersionChecker.updateDialogShowing);
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        // Declining a required update asks the application to exit, instead of just closing the
        // dialog.
        assertTrue(MyApplication.exitRequested);
    }

    @Test
    public void aRequiredUpdateOnADeviceWithoutAnAppMarketClosesTheApp() throws Exception {
        AlertDialog forced = checkAs("0.8.9");
        // The current activity is captured before the click, because the click finishes it.
        Activity shown = AuxiliaryUtil.getCurActivity();
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // No market is registered in this test, so the update button closes the activity instead
        // of opening a store.
        assertTrue(shown.isFinishing());
    }

    @Test
    public void aTerminatedVersionIsStopped() throws Exception {
        // "0.8" is expected to give the termination message, with responseReceived still false.
        AlertDialog stop = checkAs("0.8");
        assertEquals(app.getString(R.string.com_talrotia_checkversion_termination), shadowOf(stop).getMessage().toString());
        assertFalse(VersionChecker.isResponseReceived());
    }
}
