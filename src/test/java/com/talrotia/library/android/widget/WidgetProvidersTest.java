/*
 * Robolectric tests that place each home-screen widget through the shadow AppWidgetManager, wait
 * until that widget's list service fills its static fields from a fetched reply, and then check
 * the codes and values it holds. A tap is simulated by starting WidgetService with the action
 * string and extras the widget would send, and the result is read from what the shadow application
 * records as started. The service fields are static and outlive a single test, so each test clears
 * or nulls the field it waits on before placing a widget; the await then only passes on data from
 * this placement. servers() runs before every test, so each test begins with the servers running.
 */
package com.talrotia.library.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.RemoteViews;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.cyrotor.android.iq.Welcome;
import com.talrotia.library.android.mq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Placed widgets fetch their data from the stand-in server, and their taps open the app at a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class WidgetProvidersTest {

    @Before
    public void servers() throws Exception {
        // Each widget sends its data request as soon as it is placed, so the servers must be
        // running before any createWidget call.
        standin.Servers.start();
        AppTestSupport.newProcess();
    }

    @Test
    public void the2x1WidgetShowsTheIndicesAndATapOpensTheMarketPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that the await below passes only once this placement's reply has filled the
        // map, not on rows left over from an earlier test.
        MyWidget2x1Service.resultMap.clear();
        // createWidget builds the provider and delivers an update to it, and that update starts
        // the fetch the await waits for.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget2x1Provider.class, R.layout.com_talrotia_widget_2x1_ly);
        // Waits, with a limit of 10_000, until the HSI row is present; the other two indices may
        // still be pending at that point, but the code list below is already complete.
        AppTestSupport.await(() -> MyWidget2x1Service.resultMap.containsKey("HSIS.HSI"), 10_000);
        assertEquals(Arrays.asList("HSIS.HSI", "HSIS.CEI", "GLOBAL.SHCI"), MyWidget2x1Service.codes);
        // Key "34" holds the formatted price, so a non-empty value shows that the row came from a
        // reply rather than an empty entry.
        assertFalse(MyWidget2x1Service.resultMap.get("HSIS.HSI").get("34").isEmpty());

        Intent tap = new Intent(app, WidgetService.class).setAction("com.talrotia.library.android.widget.click.list.item.2x1")
                .putExtra("code", "HSIS.HSI");
        // startCommand hands the tap intent to the service as the system would deliver it.
        Robolectric.buildService(WidgetService.class, tap).create().startCommand(0, 1);
        // Runs the main-looper work the service posted, so the activity start is recorded before
        // it is read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Welcome.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void the4x2WidgetListsTheFutureThenTheWatchList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null timeStr is the await's sign that no reply has been handled yet for this
        // placement.
        MyWidget4x2Service.timeStr = null;
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget4x2Provider.class, R.layout.com_talrotia_widget_4x2_ly);
        AppTestSupport.await(() -> MyWidget4x2Service.timeStr != null, 10_000);
        // the answer, not the fallback of a failed request
        assertFalse(MyWidget4x2Service.resultMap.get("FHSI1").isEmpty());
        // day market: the day future heads the list
        assertEquals("FHSI1", MyWidget4x2Service.codes.get(0));
        // The watch-list codes follow the future in the same list.
        assertTrue(MyWidget4x2Service.codes.containsAll(WidgetUtil.recentCodes));
    }

    @Test
    public void the4x1WidgetShowsTurnoverAndItsNextGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nulled for the same reason as in the 4x2 test, because the await checks timeStr.
        MyWidget4x1Service.timeStr = null;
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget4x1Provider.class, R.layout.com_talrotia_widget_4x1_ly);
        AppTestSupport.await(() -> MyWidget4x1Service.timeStr != null, 10_000);
        // Before any "next" tap, the 4x1 widget pairs the two indices.
        assertEquals(Arrays.asList("HSIS.HSI", "HSIS.CEI"), MyWidget4x1Service.codes);
        assertFalse(MyWidget4x1Service.turnoverStr.isEmpty());
        // "next": the HSI futures group; on a day market the day future is kept
        MyWidget4x1Service.timeStr = null;
        // The next-group action cycles the 4x1 widget through its groups, replacing the index pair
        // with an index and its future.
        Robolectric.buildService(WidgetService.class, new Intent(app, WidgetService.class)
                .setAction("com.talrotia.library.android.widget.click.next.4x1")).create().startCommand(0, 1);
        // The wait is on FHSI1 appearing, because timeStr may already be set again by a reply from
        // the first group.
        AppTestSupport.await(() -> MyWidget4x1Service.codes.contains("FHSI1"), 10_000);
        assertEquals(Arrays.asList("HSIS.HSI", "FHSI1"), MyWidget4x1Service.codes);
        // and the HSCEI futures group: the HSCEI futures' price, not the HSI futures'
        Robolectric.buildService(WidgetService.class, new Intent(app, WidgetService.class)
                .setAction("com.talrotia.library.android.widget.click.next.4x1")).create().startCommand(0, 1);
        // A second "next" moves on to the following group, so FHHI1 replaces FHSI1.
        AppTestSupport.await(() -> MyWidget4x1Service.codes.contains("FHHI1"), 10_000);
        assertEquals(Arrays.asList("HSIS.CEI", "FHHI1"), MyWidget4x1Service.codes);
        // A delta of 0 requires the shown price to equal exactly the market data's HHI value for
        // field 34, which shows that FHHI1 did not take the HSI future's price.
        assertEquals(standin.Market.get().number("HHI", "34"), Double.parseDouble(MyWidget4x1Service.resultMap.get("FHHI1").get("34")), 0);
    }

    @Test
    public void theDarkAnd4x3WidgetsFillTheirOwnLists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyWidget2x1ServiceDark.resultMap.clear();
        MyWidget4x3Service.timeStr = null;
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget2x1ProviderDark.class, R.layout.com_talrotia_widget_2x1_ly_dark);
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget4x3Provider.class, R.layout.com_talrotia_widget_4x3_ly);
        // Both widgets are placed before this one await, so it passes only when the dark 2x1 has
        // its CEI row and the 4x3 has its time.
        AppTestSupport.await(() -> MyWidget2x1ServiceDark.resultMap.containsKey("HSIS.CEI") && MyWidget4x3Service.timeStr != null, 10_000);
        assertEquals(Arrays.asList("HSIS.HSI", "HSIS.CEI", "GLOBAL.SHCI"), MyWidget2x1ServiceDark.codes);
        assertEquals("FHSI1", MyWidget4x3Service.codes.get(0));
    }

    @Test
    public void theDark2x1WidgetsViewsDoNotGrowWithEachRefreshAndKeepTheirTaps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        MyWidget2x1ServiceDark.resultMap.clear();
        // The widget id is kept so that the rotation below can rebuild this same widget.
        int id = shadowOf(manager).createWidget(Widget2x1ProviderDark.class, R.layout.com_talrotia_widget_2x1_ly_dark);
        AppTestSupport.await(() -> MyWidget2x1ServiceDark.resultMap.containsKey("HSIS.CEI"), 10_000);
        // rv is read with get(null), which only works because the field is static; it holds the
        // views the provider last pushed.
        Field views = Widget2x1ProviderDark.class.getDeclaredField("rv");
        views.setAccessible(true);
        // Three refreshes in a row, each recording the parcelled size of the pushed views.
        int[] sizes = new int[3];
        for (int i = 0; i < sizes.length; i++) {
            // the refresh button's tap, as WidgetService hands it on
            MyWidget2x1ServiceDark.resultMap.clear();
            // Each start fetches again and pushes a new RemoteViews, and the await on the next
            // line waits for that reply.
            Robolectric.buildService(WidgetService.class, new Intent(app, WidgetService.class)
                    .setAction("com.talrotia.library.android.widget.click.refresh.2x1")).create().startCommand(0, 1);
            AppTestSupport.await(() -> MyWidget2x1ServiceDark.resultMap.containsKey("HSIS.CEI"), 10_000);
            Parcel parcel = Parcel.obtain();
            ((RemoteViews) views.get(null)).writeToParcel(parcel, 0);
            // dataSize is the byte length of the written views, and it would grow if actions were
            // added to one RemoteViews on each refresh.
            sizes[i] = parcel.dataSize();
            parcel.recycle();
        }
        // the views pushed after the third refresh are no larger than after the first
        assertEquals(sizes[0], sizes[2]);
        // rebuilt from the views last pushed, the widget's refresh button still taps through
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
        // Drains every service start recorded so far, so the next one read can only come from the
        // click below.
        while (shadowOf(app).getNextStartedService() != null) { }
        // The click fires the pending intent that the rebuilt refresh button holds.
        shadowOf(manager).getViewFor(id).findViewById(R.id.refreshing_ly).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("com.talrotia.library.android.widget.click.refresh.2x1", started.getAction());
    }
}
