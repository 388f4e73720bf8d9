/*
 * Logs a user in through the app's login steps with the jump target set to the dashboard, then
 * waits for the relaunched main activity. It polls the fragment in the main content frame until
 * the index bar's nominal field has text, then expects the change field to be filled as well. The
 * jump target is static, so the @After step closes the session and points it back at the quote
 * module for later tests.
 */
package com.talrotia.library.external;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.TestMyApplication;
import com.cyrotor.android.iq.login.LoginSteps;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.MainHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The streaming index bar (IndexBarSsFM) of a logged-in streaming user's dashboard, fed by the TCP quote feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class IndexBarSsTest {
    @After
    public void logOut() {
        // Runs even when the test fails, so no session and no dashboard jump target carry over to
        // other tests.
        AppTestSupport.closeSession();
        MainHelper.setTradeLoginJmupTo(ModuleManager.QUOTE);
    }

    @Test
    public void theStreamingIndexBarShowsTheIndices() throws Exception {
        // Resets the account fixture so that the login starts from a known state.
        standin.TradeAccounts.reset();
        AppTestSupport.openMain();
        // after the login the app opens the dashboard, which holds the index bar
        MainHelper.setTradeLoginJmupTo(ModuleManager.DASH_BOARD);
        LoginSteps.login("c1001", "Abc12345");
        final MainActivity main = LoginSteps.awaitRelaunch(20000);
        // The feed fills the bar asynchronously, so this polls for up to 20 seconds. Each step is
        // null-checked because the fragment and its view may not exist yet.
        AppTestSupport.await(() -> {
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
            View v = page == null ? null : page.getView();
            TransTextView nominal = v == null ? null : (TransTextView) v.findViewById(R.id.nominal);
            return nominal != null && nominal.getText().length() > 0;
        }, 20000);
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        TransTextView change = (TransTextView) page.getView().findViewById(R.id.change);
        assertTrue(change.getText().length() > 0);
    }
}
