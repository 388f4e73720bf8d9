/*
 * Tests how WidgetService routes tap actions to widget providers, and how two list services turn
 * their static fields into RemoteViews rows. startWidgetService runs the service once for an
 * action and returns the last broadcast it sent, or null if nothing was sent. The factory tests
 * set the static codes, resultMap and timeStr fields directly instead of taking them from a reply.
 * Each row is then applied to a real view and read by id. setUp points CommonUtils' static context
 * and resources at this test's application before each test.
 */
package com.talrotia.library.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The widgets' click service and list services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetServicesTest {
    private Application app;

    @Before
    public void setUp() {
        // The application comes from the @Config above, which is a plain Application, so these
        // tests don't depend on the app's own application class.
        app = RuntimeEnvironment.getApplication();
        CommonUtils.globalContext = app;
        CommonUtils.globalResources = app.getResources();
    }

    /**
     * Returns the last broadcast, not the first, because getBroadcastIntents collects every
     * broadcast sent so far in the test.
     */
    private Intent startWidgetService(String action, String code) {
        Intent intent = new Intent(app, WidgetService.class).setAction(action);
        // Without a code the intent carries no "code" extra at all, which is how the refresh test
        // below sends it.
        if (code != null) intent.putExtra("code", code);
        Robolectric.buildService(WidgetService.class, intent).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Null here means the service broadcast nothing for the action.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void aListClickIsHandedToTheProviderOfItsSize() {
        // The service forwards the action and the code unchanged, and only chooses which provider
        // class receives them.
        Intent sent = startWidgetService("com.talrotia.library.android.widget.click.list.item.2x1", "HSIS.HSI");
        // no light 2x1 widget is placed, so the dark one gets it
        assertEquals(Widget2x1ProviderDark.class.getName(), sent.getComponent().getClassName());
        assertEquals("com.talrotia.library.android.widget.click.list.item.2x1", sent.getAction());
        assertEquals("HSIS.HSI", sent.getStringExtra("code"));
    }

    @Test
    public void anActionOfNoWidgetSizeIsDropped() {
        // "9x9" names no widget size, so no broadcast is sent and the helper returns null.
        assertNull(startWidgetService("com.talrotia.library.android.widget.click.refresh.9x9", null));
    }

    private static View apply(RemoteViews rv) {
        // apply inflates the RemoteViews into real views under a throwaway FrameLayout so their
        // TextViews can be read.
        return rv.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void the2x1ListShowsOneIndexARow() {
        // The values are given already formatted, in the form the reply formatting produces,
        // because the factory only places them.
        Map<String, String> hsi = new HashMap<String, String>();
        hsi.put("34", "20,100");
        hsi.put("40", "+120");
        hsi.put("36", "(+0.60%)");
        // Two codes but data for only the first, so row 1 checks how an index with no data is
        // shown.
        MyWidget2x1Service.codes = new ArrayList<String>(Arrays.asList("HSIS.HSI", "HSIS.CEI"));
        MyWidget2x1Service.resultMap = new HashMap<String, Map<String, String>>();
        MyWidget2x1Service.resultMap.put("HSIS.HSI", hsi);
        RemoteViewsService service = Robolectric.setupService(MyWidget2x1Service.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        // The count equals the number of codes, not the number of rows with data.
        assertEquals(2, factory.getCount());
        View row = apply(factory.getViewAt(0));
        assertEquals(app.getString(R.string.com_talrotia_widget_HSI), text(row, R.id.name2));
        assertEquals("20,100", text(row, R.id.nominal2));
        // Change and change % are joined with two spaces: "+120" and "(+0.60%)" give "+120
        // (+0.60%)".
        assertEquals("+120  (+0.60%)", text(row, R.id.chg_chgPer2));
        assertEquals(View.VISIBLE, row.findViewById(R.id.arrow2).getVisibility());
        // an index without data shows its name and no arrow
        View empty = apply(factory.getViewAt(1));
        assertEquals(app.getString(R.string.com_talrotia_widget_CEI), text(empty, R.id.name2));
        assertEquals(View.GONE, empty.findViewById(R.id.arrow2).getVisibility());
    }

    @Test
    public void the4x2ListShowsTheFutureTheStocksAndTheTime() {
        Map<String, String> stock = new HashMap<String, String>();
        stock.put("2", "Stock TC");
        stock.put("3", "Stock SC");
        stock.put("4", "Stock EN");
        stock.put("34", "350.200");
        stock.put("40", "-2.400");
        stock.put("36", "(-0.68%)");
        // Only "700" gets data; FHSI1 has none, yet it still gets a row of its own.
        MyWidget4x2Service.codes = new ArrayList<String>(Arrays.asList("FHSI1", "700"));
        MyWidget4x2Service.resultMap = new HashMap<String, Map<String, String>>();
        MyWidget4x2Service.resultMap.put("700", stock);
        MyWidget4x2Service.timeStr = "Updated 10:00";
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(MyWidget4x2Service.class)
                .onGetViewFactory(new Intent());
        // Two codes give three rows, because the last row holds the update time.
        assertEquals(3, factory.getCount());
        assertEquals(app.getString(R.string.com_talrotia_widget_FHSI), text(apply(factory.getViewAt(0)), R.id.name));
        View stockRow = apply(factory.getViewAt(1));
        // Each of the three name variants begins with "Stock", so the check passes whichever one
        // the row shows.
        assertTrue(text(stockRow, R.id.name2).startsWith("Stock"));
        // For a stock row, prem2 shows the code.
        assertEquals("700", text(stockRow, R.id.prem2));
        assertEquals("350.200", text(stockRow, R.id.nominal2));
        assertEquals("Updated 10:00", text(apply(factory.getViewAt(2)), R.id.refresh_time));
    }
}
