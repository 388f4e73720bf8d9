package com.talrotia.library.mq.broker;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.TestMyApplication;
import com.cyrotor.android.iq.login.LoginSteps;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.mq.watchlist.ListsPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The broker page (menu 50, streaming users only): top brokers of a stock, top stocks of a broker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class BrokerTest {
    @After
    public void logOut() {
        CommonUtils.goToLogout = true;
        ConnectionUtils.closeTcpConnection();
        CommonUtils.goToLogout = false;
        CommonUtils.isLoginOn = false;
        CommonUtils.isReconneting = false;
    }

    @Test
    public void brokerPageShowsTheTopBrokersOfAStock() throws Exception {
        standin.TradeAccounts.reset();
        AppTestSupport.openMain();
        LoginSteps.login("c1001", "Abc12345");
        MainActivity main = LoginSteps.awaitRelaunch(20000);
        Fragment page = ListsPages.show(main, ModuleManager.BROKER);
        assertTrue(String.valueOf(page), page instanceof BrokerSsMainFM);
        View view = page.getView();
        // stock 00001 (40.15): broker 1122 bought 300000 and sold 120000 shares
        ListsPages.awaitText(view, "GOLDMAN SACHS ASIA\n$40.15\n$16.863M\n71%\n29%");
        ListsPages.awaitText(view, "Broker top5 buy trans");
    }
}
