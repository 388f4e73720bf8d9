package com.talrotia.library.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** How a widget reply is read: sections, the time, the tag line, and each row formatted by its kind. */
@RunWith(RobolectricTestRunner.class)
public class WidgetReplyTest {
    private List<String> codes;
    private Map<String, Map<String, String>> rows;
    private String time;
    private boolean noData;

    private void read(String... lines) {
        CommonUtils.globalContext = RuntimeEnvironment.getApplication();
        CommonUtils.globalResources = RuntimeEnvironment.getApplication().getResources();
        new WidgetListener() {
            @Override
            public void handleTimeAndData(List<String> c, Map<String, Map<String, String>> r, String t) {
                codes = c;
                rows = r;
                time = t;
            }

            @Override
            public void handleNoData() {
                noData = true;
            }
        }.onResponse(Arrays.asList(lines));
    }

    @Test
    public void eachRowIsFormattedByItsKind() {
        read("content_rt", "names", "10:00", "1,34,40,36,37,409",
                "HSIS.HSI,20100.46,120.4,0.6,,",
                "HSIS.AOI,,,,123456789000,",
                "HSI.2501,20150,130,0.65,,49.6",
                "00700,350.2,-2.4,-0.68,,",
                "*****");
        assertEquals(Arrays.asList("HSIS.HSI", "HSIS.AOI", "HSI.2501", "00700"), codes);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.com_talrotia_widget_refresh) + "10:00", time);
        // an index: whole points, signed change, the change % in brackets
        assertEquals("20100", rows.get("HSIS.HSI").get("34"));
        assertEquals("+120", rows.get("HSIS.HSI").get("40"));
        assertEquals("(+0.60%)", rows.get("HSIS.HSI").get("36"));
        // the market turnover in units
        assertTrue(rows.get("HSIS.AOI").get("37").startsWith("123"));
        // a future (three letters, a dot, digits): whole points, the premium too
        assertEquals("50", rows.get("HSI.2501").get("409"));
        // a stock: three decimals
        assertEquals("350.200", rows.get("00700").get("34"));
        assertEquals("-2.400", rows.get("00700").get("40"));
        assertEquals("00700", rows.get("00700").get("1"));
    }

    @Test
    public void rowsOutsideASectionAreSkippedAndExtraValuesDropped() {
        // a row with more values than tags keeps what the tags name; a row after the section's end is skipped
        read("content_rt", "names", "10:00", "1,34", "00005,60.5,9", "*****", "00700,350.2");
        assertEquals(Collections.singletonList("00005"), codes);
        assertEquals("60.500", rows.get("00005").get("34"));
        // no section at all: no codes and no time
        read("the service is busy");
        assertTrue(codes.isEmpty());
        assertNull(time);
        // nothing at all
        read();
        assertTrue(noData);
    }
}
