package com.talrotia.library.mq.broker;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.cyrotor.android.R;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.login.LoginSteps;
import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.ModuleManager;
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
        AppTestSupport.closeSession();
    }

    @Test
    public void brokerPageShowsTheTopBrokersOfAStock() throws Exception {
        MainActivity main = LoginSteps.loginFromStart("c1001");
        Fragment page = ListsPages.show(main, ModuleManager.BROKER);
        assertTrue(String.valueOf(page), page instanceof BrokerSsMainFM);
        View view = page.getView();
        // stock 00001: broker 1122 bought 300000 and sold 120000 shares (the turnover moves with the price)
        ListsPages.awaitText(view, "71%\n29%");
        assertTrue(ListsPages.text(view).contains("Turnover\nGOLDMAN SACHS ASIA\n$"));
        // every broker row is named: 4888 (JPMORGAN) traded 00001 too
        assertTrue(ListsPages.text(view).contains("\nJPMORGAN\n$"));
        ListsPages.awaitText(view, "Top 5 buyers");

        // a tap on the top broker opens its stocks: 1122 traded most in 00700 (bought 510000, sold 440000)
        ListView rows = (ListView) view.findViewById(R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ListsPages.text(rows.getChildAt(i)).startsWith("GOLDMAN SACHS ASIA")) {
                rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
                break;
            }
        }
        AppTestSupport.idle();
        ListsPages.awaitText(view, "54%\n46%");
    }
}
