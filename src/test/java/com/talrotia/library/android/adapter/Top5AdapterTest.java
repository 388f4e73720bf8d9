/*
 * Builds Top5Adapter rows in a bare activity and checks how each row turns a level into price
 * text, turnover text and two bar widths. The bars are scaled against the top turnover passed to
 * setFiveTopTurnoverData. Rows past the given levels come out blank.
 */
package com.talrotia.library.android.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The top-five bars: scaled to the top turnover, tiny ones kept visible, missing levels blank. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Top5AdapterTest {

    @Test
    public void barsScaleToTheTopTurnoverAndMissingLevelsStayBlank() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(com.cyrotor.android.R.style.Theme_Dark);
        // No app start-up runs under a plain Application, so the CommonUtils statics are filled in
        // by hand. With 800 by 1600 the shorter side is 800.
        CommonUtils.curActivity = activity;
        CommonUtils.globalContext = activity;
        CommonUtils.globalResources = activity.getResources();
        CommonUtils.screenWidth = 800;
        CommonUtils.screenHeight = 1600;
        List<String[]> levels = new ArrayList<>();
        // Each level has an unused first field, then the price, the turnover and a second amount
        // for the inner bar.
        levels.add(new String[]{"", "10.5", "1000000", "500000"});
        levels.add(new String[]{"", "10.48", "1000", "0"});
        Top5Adapter adapter = new Top5Adapter();
        // The top turnover of 1000000 is the scale for every bar.
        adapter.setFiveTopTurnoverData(levels, 1000000);
        ListView parent = new ListView(activity);

        View top = adapter.getView(0, null, parent);
        assertEquals("10.500", text(top, R.id.remark_change));
        assertEquals("1,000,000", text(top, R.id.AMS));
        // the top turnover spans 0.49375 of the shorter side, half of it half as much
        assertEquals(395, top.findViewById(R.id.ams_color).getLayoutParams().width);
        assertEquals(197, top.findViewById(R.id.nonams_color).getLayoutParams().width);
        // 1000 would be under a pixel: widened to 1/200 of the side; none stays hidden
        View small = adapter.getView(1, null, parent);
        // 1000 / 1000000 × 395 is 0.395 px, so the bar is set to 800 / 200 = 4. The row's inner
        // amount of 0 hides its inner bar.
        assertEquals(4, small.findViewById(R.id.ams_color).getLayoutParams().width);
        assertEquals(View.GONE, small.findViewById(R.id.nonams_color).getVisibility());
        // Only two levels were given, so row 4 has no data and shows an empty price and no bar.
        View blank = adapter.getView(4, null, parent);
        assertEquals("", text(blank, R.id.remark_change));
        assertEquals(View.GONE, blank.findViewById(R.id.ams_color).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TransTextView) row.findViewById(id)).getText();
    }
}
