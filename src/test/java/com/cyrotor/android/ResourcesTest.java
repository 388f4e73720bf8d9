package com.cyrotor.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource table that aapt makes reaches the app: both R classes name it, and the themes give the attrs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void bothRClassesNameOneTableAndTheThemeGivesItsAttrs() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.cyrotor.android.R.string.app_name, com.talrotia.library.android.mq.R.string.app_name);
        context.setTheme(R.style.Theme_Dark);
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.com_talrotia_price_up});
        assertEquals(0xFF2E7D32, a.getColor(0, 0));
        a.recycle();
    }
}
