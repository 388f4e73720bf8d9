package com.talrotia.library.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Links from a push and from the widgets into the running app's pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class DeepLinkTest {

    @Test
    public void pushAndWidgetLinksOpenTheirPages() throws Exception {
        AppTestSupport.openMain();
        // an IPO push (002) opens the IPO page
        CommonUtils.jumpToFromNotification = "002";
        CommonUtils.jumpToMenuFromNotification();
        AppTestSupport.idle();
        assertEquals(90, ModuleManager.curMenuId);
        assertEquals(ModuleManager.getFragment(90), CommonUtils.currentMainFragment);
        assertNull(CommonUtils.jumpToFromNotification);

        // a price-alert push (101) before login stays on the page (the app asks to log in first)
        CommonUtils.jumpToFromNotification = "101";
        CommonUtils.jumpToMenuFromNotification();
        AppTestSupport.idle();
        assertEquals(90, ModuleManager.curMenuId);

        // the widget's news link opens the news page
        CommonUtils.setJumpto("news");
        CommonUtils.jumpToMenuFromWidget(ModuleManager.curMenuId);
        AppTestSupport.idle();
        assertEquals(70, ModuleManager.curMenuId);
    }
}
