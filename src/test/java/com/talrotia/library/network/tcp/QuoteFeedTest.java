/*
 * Runs feed scenarios in Robolectric against a local quote feed server. A full LoginSteps login
 * connects the TCP client, and then listen replaces the current main fragment's handler, so each
 * list the feed posts as message -1 is appended to pushed. The helpers values, moved and sort
 * search pushed for QuoteQueue and SortStruct entries, while each test drives RequestCommand, the
 * session or the server and awaits the effect. close ends the session after every test.
 */
package com.talrotia.library.network.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.cyrotor.android.iq.login.LoginSteps;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.mq.Reconnect;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.broker.BrokerUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.SortStruct;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Market;
import standin.QuoteFeedServer;

/** The streaming feed: the trade build's quote login, subscriptions, sorts, heartbeat, duplicate login and the feed's loss. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class QuoteFeedTest {
    /**
     * Everything the feed handed to the page, in arrival order; tests clear it when they want to
     * see only later pushes.
     */
    private final List<Object> pushed = new CopyOnWriteArrayList<Object>();

    /** MainActivity, then the trade login of a user whose quote product streams (SS): CAMS, ssip, TCP connect and login, relaunch. */
    private void loginToTheFeed() throws Exception {
        LoginSteps.loginFromStart("c1001");
        assertTrue(TCPConnectController.isLogin());
        assertTrue(CommonUtils.isLoginOn);
        // listen runs after the relaunch so it hooks the fragment that is current now; a fresh
        // login needs listen again, as the last test shows.
        listen();
    }

    /** What the feed pushes to the page on show. */
    private void listen() {
        // Replacing mHandler means the page itself no longer handles these messages. Only lists
        // sent with what -1 are kept, and every other message is dropped.
        CommonUtils.currentMainFragment.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1) pushed.addAll((List<?>) msg.obj);
            }
        };
    }

    @After
    public void close() {
        AppTestSupport.closeSession();
    }

    /** The values of a field pushed for a code, in order (the app's formatter makes prices doubles). */
    private List<Object> values(String code, String field) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : pushed) {
            if (!(o instanceof QuoteQueue)) continue;
            for (QuoteStruct q : ((QuoteQueue) o).getQueue()) {
                // Only quotes whose field map carries the field are collected, so a quote pushed
                // without that field adds nothing.
                if (q.getCode().equals(code) && q.getFieldValueMap().get(field) != null) out.add(q.getFieldValueMap().get(field));
            }
        }
        return out;
    }

    /** A code whose price the feed has pushed again since its snapshot, or null. */
    private String moved(List<String> codes) {
        // The first such code in the order given is returned.
        for (String c : codes) if (values(c, "34").size() > 1) return c;
        return null;
    }

    @Test
    public void quoteSubscriptionGetsSnapshotThenUpdatesUntilRemoved() throws Exception {
        loginToTheFeed();
        // Checks that the HK quote type is the streaming one before relying on pushed updates.
        assertTrue(ConfigurationUtils.isHkQuoteTypeSs());
        final List<String> codes = Arrays.asList("00001", "00005", "00388", "00700", "00939", "02800");
        List<String> asked = new ArrayList<String>(codes);
        // 99999 goes only into the request, so codes still holds just the known ones for moved and
        // for the removal.
        asked.add("99999");
        RequestCommand.sendQuoteRequestTcp(asked, Arrays.asList("34", "49"), "2");
        AppTestSupport.await(() -> !values("00700", "49").isEmpty(), 5000);
        // The pushed value is a Double, so Market's value for the same field is converted before
        // the equality check.
        assertEquals(Double.valueOf(Market.get().field("00700", "49")), values("00700", "49").get(0));
        // the unknown code gets no row
        assertTrue(values("99999", "34").isEmpty());
        // the feed pushes the moves of the prices
        AppTestSupport.await(() -> {
            // Each poll advances Market once, so prices keep changing until some code has a second
            // pushed value, or 15000 ms pass.
            Market.get().tick();
            return moved(codes) != null;
        }, 15000);
        List<Object> prices = values(moved(codes), "34");
        assertFalse(prices.get(0).equals(prices.get(1)));

        SettingHelper.updateType = 1;
        RequestCommand.removeQuoteRequestTcp(codes, Arrays.asList("34", "49"));
        // The sleep and idle let the removal reach the server, and pushes already queued drain,
        // before pushed is cleared; otherwise a late update could count as a move.
        Thread.sleep(300);
        AppTestSupport.idle();
        pushed.clear();
        // A hundred ticks give the server ample chances to push; once the codes are removed,
        // nothing may arrive.
        for (int i = 0; i < 100; i++) Market.get().tick();
        Thread.sleep(500);
        AppTestSupport.idle();
        assertEquals(null, moved(codes));
        assertTrue(values("00700", "34").isEmpty());
    }

    private SortStruct sort(int seq) {
        for (Object o : pushed) if (o instanceof SortStruct && ((SortStruct) o).getSeqNo() == seq) return (SortStruct) o;
        return null;
    }

    @Test
    public void sortBrokerNamesHeartbeatsThenTimeoutLogoutOnReturnFromBackground() throws Exception {
        loginToTheFeed();
        // A sequence number of -1 asks the sender for the next one. The request asks for entries
        // from 0 to 3 among four candidate codes, in order D.
        int seq = RequestCommand.sendSortRequestTcp("6", -1, "2", "13", "34", "D", 0, 3, "", "", "00005|00700|00939|00388");
        assertTrue(seq > 0);
        AppTestSupport.await(() -> sort(seq) != null, 5000);
        SortStruct sort = sort(seq);
        assertEquals(seq, sort.getSeqNo());
        assertEquals(4, sort.getListSize());
        // The list size counts all 4 candidates, while the list holds only the 3 requested, in
        // order D.
        assertEquals(Arrays.asList("00700", "00388", "00005"), sort.getList());
        // after the feed login the broker names (108 set 5) are loaded
        AppTestSupport.await(() -> DataLoadScreen.getBrokerName("1123", false) != null, 5000);
        assertEquals("US", DataLoadScreen.getBrokerName("1123", false).getRegion());
        assertEquals("EU", DataLoadScreen.getBrokerName("1940", true).getRegion());
        // heartbeats: the feed's time reaches the broker page's clock
        AppTestSupport.await(() -> BrokerUtil.getTime() != null, 8000);

        // back from background after the logout timeout, same trading day: logged out, the feed closed
        AuthenticationUtils.timeToLogout = true;
        // With timeToLogout set, a return from background logs the user out and closes the feed.
        InitUtil.handleFromBackgroundInMain(InitUtil.CASE_FROM_BACKGROUND_AFTRE_LOGIN_WITHOUT_AUTHO_LOGIN, true);
        AppTestSupport.await(() -> !TCPConnectController.isLogin(), 5000);
        // The flag is cleared once the logout has been handled.
        assertFalse(AuthenticationUtils.timeToLogout);
    }

    @Test
    public void secondLoginOfTheSameUserShowsTheDuplicateLoginDialogAndLogsOut() throws Exception {
        loginToTheFeed();
        // A second raw connection to the feed writes the same login line as
        // TCPSender.sendLoginCommand, with this session's token, so the server sees one user log
        // in twice.
        try (Socket other = new Socket("localhost", 18070)) {
            OutputStream out = other.getOutputStream();
            out.write(("-1,8,1,1," + CommonUtils.getToken() + "\n").getBytes("ISO-8859-1"));
            out.flush();
            // The second socket stays open until the dialog shows, so the second login is still
            // live while the client reacts.
            AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(CommonUtils.globalResources.getString(R.string.com_talrotia_duplicate_login), message.getText().toString());
        // confirming logs out: the feed connection closes
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> !TCPConnectController.isLogin(), 5000);
    }

    @Test
    public void feedLossOpensTheReconnectScreenWhichConnectsAgain() throws Exception {
        loginToTheFeed();
        QuoteFeedServer.running().dropClients();
        Intent next = null;
        long end = System.currentTimeMillis() + 8000;
        // A request is sent every 100 ms, and each round checks whether the current activity
        // started another one, for at most 8000 ms.
        while (next == null && System.currentTimeMillis() < end) {
            RequestCommand.sendQuoteRequestTcp("00005", Arrays.asList("34"), "2");
            Thread.sleep(100);
            AppTestSupport.idle();
            next = shadowOf(CommonUtils.curActivity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(Reconnect.class.getName(), next.getComponent().getClassName());
        assertTrue(CommonUtils.isReconneting);
        // the reconnect screen asks for the feed's address again, connects, logs in and closes; quotes stream again
        Robolectric.buildActivity(Reconnect.class, next).setup();
        AppTestSupport.await(() -> !CommonUtils.isReconneting && TCPConnectController.isLogin(), 15000);
        // The handler hooked at login is still in place; clearing pushed leaves only the pushes
        // made after the reconnect.
        pushed.clear();
        RequestCommand.sendQuoteRequestTcp("00388", Arrays.asList("49"), "2");
        AppTestSupport.await(() -> !values("00388", "49").isEmpty(), 5000);
    }

    @Test
    public void aLoginAfterALogoutStreamsQuotesAgain() throws Exception {
        loginToTheFeed();
        LoginSteps.logout();
        AppTestSupport.await(() -> !TCPConnectController.isLogin(), 5000);
        LoginSteps.login("c1001", "Abc12345");
        // Waits up to 20000 ms for the relaunch that follows the login.
        LoginSteps.awaitRelaunch(20000);
        assertTrue(TCPConnectController.isLogin());
        // The relaunch brings a new current main fragment, which the earlier hook does not cover.
        listen();
        RequestCommand.sendQuoteRequestTcp("00388", Arrays.asList("49"), "2");
        AppTestSupport.await(() -> !values("00388", "49").isEmpty(), 5000);
    }
}
