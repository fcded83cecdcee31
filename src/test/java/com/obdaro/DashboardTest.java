/*
 * Robolectric tests of the dashboard against the stub backend. They cover log-in and the figures
 * on each tab, a stop and restart followed by a refresh, a start with saved credentials, an
 * expired session, the menus and their cache, the detail panel, the update dot, double back to
 * exit, failed replies and a missing detail group. setUp starts the stub and stores the version
 * value "hide" before each test; tearDown stops the stub. The static helpers log in through the
 * login screen, wait until both cached figure sets are filled, read one figure from a pager page
 * and click a tab of the indicator.
 */
package com.obdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.activity.Bx6SaleDetailActivity;
import com.obdaro.activity.ContentActivity;
import com.obdaro.activity.ControllerActivity3;
import com.obdaro.activity.LoginActivity;
import com.obdaro.bean.IconBeans;
import com.obdaro.bean.UserHomePage;
import com.obdaro.common.CommSp;
import com.obdaro.view.MyAdapter2;
import com.obdaro.view.ViewPageView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private StubBackend stub;
    private CommSp sp;

    @Before
    public void setUp() throws Exception {
        stub = Harness.start();
        sp = CommSp.getIns(RuntimeEnvironment.getApplication());
        sp.setVersion("hide");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Logs in on the login screen and opens the dashboard it starts, once its figures arrived. */
    static ControllerActivity3 dashboard(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Harness.submit(login, mobile, password);
        // The login reply arrives asynchronously, so the test polls until the login screen has
        // started its next activity before following it.
        Harness.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        ControllerActivity3 dashboard = Harness.follow(login, ControllerActivity3.class);
        awaitFigures(dashboard);
        return dashboard;
    }

    static void awaitFigures(Activity activity) throws InterruptedException {
        CommSp sp = CommSp.getIns(activity);
        // Both the main figures and the detail cache must be present, and an empty main-data
        // string counts as not loaded yet.
        Harness.await(() -> !sp.getMainDataBX5().isEmpty() && sp.getToastbx5bean() != null);
    }

    /** The text of one figure on the pager's page. */
    static String figure(Activity activity, int page, int id) {
        ViewPageView pager = activity.findViewById(R.id.order_tab_main_viewpager);
        // Calls the adapter's getItem for that page and reads the figure from the fragment's view.
        // The page must already have been shown, or getView returns null.
        android.support.v4.app.Fragment fragment = ((com.obdaro.view.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static void selectTab(Activity activity, int tab) {
        // The indicator's first child is the LinearLayout of tabs built in setViewPager. Clicking
        // a tab sets the pager's page, and idle lets the selection and the page fragments' updates
        // run.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.order_tab_indicator)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void figuresFillTheTabs() throws Exception {
        ControllerActivity3 dashboard = dashboard("13800000001", "abc123");
        assertEquals("张伟", ((TextView) dashboard.findViewById(R.id.name)).getText().toString());
        // Only the start of the text is checked, so the rest of the timestamp may vary.
        assertTrue(((TextView) dashboard.findViewById(R.id.lastUpdatedTime)).getText().toString().startsWith("最后更新时间  : 2026"));
        // Checks, through the shadow's record of the resource id, that the avatar came from the
        // drawable man.
        assertEquals(R.drawable.man, shadowOf(((ImageView) dashboard.findViewById(R.id.name_pic)).getDrawable()).getCreatedFromResId());
        assertEquals("43", figure(dashboard, 0, R.id.dayordersale));
        assertEquals("47", figure(dashboard, 0, R.id.yesterdayordersale));
        assertEquals("796", figure(dashboard, 0, R.id.monthordersale));
        assertEquals("99", figure(dashboard, 0, R.id.lastmonthordersale));
        assertEquals("1851", figure(dashboard, 0, R.id.yearordersale));
        selectTab(dashboard, 5);
        assertEquals("265", figure(dashboard, 5, R.id.monthordersale));
        assertEquals("218", figure(dashboard, 5, R.id.monthfactsale));
        assertEquals("163", figure(dashboard, 5, R.id.monthstorage));
        assertEquals("132", figure(dashboard, 5, R.id.monthforwarding));
        // The detail button shows on tab 5 and must hide again on tab 0.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.controller_text_btn).getVisibility());
        selectTab(dashboard, 0);
        assertEquals(View.GONE, dashboard.findViewById(R.id.controller_text_btn).getVisibility());
        // Parses the cached full reply into UserHomePage and writes it with Java serialization,
        // which throws if any object in that graph is not Serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new Gson().fromJson(sp.getMainDataAll(), UserHomePage.class));
    }

    @Test
    public void dashboardSurvivesAnotherScreenOpeningAndRefreshReloads() throws Exception {
        ControllerActivity3 dashboard = dashboard("13800000001", "abc123");
        // A second dashboard built from the first one's intent, so it starts exactly as the login
        // started the first.
        ActivityController<ControllerActivity3> controller = Robolectric.buildActivity(ControllerActivity3.class, dashboard.getIntent());
        controller.setup();
        awaitFigures(controller.get());
        selectTab(controller.get(), 2);
        // Drives the activity through stop, state save and restart. The main figures are then
        // cleared, so awaitFigures can only pass after the refresh button has reloaded them.
        controller.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        sp.setMainDataBX5("");
        controller.get().findViewById(R.id.flash).performClick();
        awaitFigures(controller.get());
        // Checks only that the reloaded figure is all digits, not any particular value.
        assertTrue(figure(controller.get(), 2, R.id.monthordersale).matches("[0-9]+"));
    }

    @Test
    public void loggedInStartLogsInAgainAndLoads() throws Exception {
        sp.setLoginName("13800000001");
        sp.setPassWord("abc123");
        // With a stored name and password and setFrist(false), the dashboard built directly,
        // without the login screen, must still log in and load the same figures as after a normal
        // log-in.
        sp.setFrist(false);
        ControllerActivity3 dashboard = Robolectric.buildActivity(ControllerActivity3.class).setup().get();
        awaitFigures(dashboard);
        assertEquals("43", figure(dashboard, 0, R.id.dayordersale));
    }

    @Test
    public void expiredSessionLeadsBackToLogin() throws Exception {
        // Here setFrist is left as setUp found it. The test expects the timeout dialog, and its OK
        // button must clear the stored password, set the first flag to true, start the login
        // screen and finish the dashboard.
        sp.setLoginName("13800000001");
        sp.setPassWord("abc123");
        ControllerActivity3 dashboard = Robolectric.buildActivity(ControllerActivity3.class).setup().get();
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("认证过期，请重新登录", ((TextView) dialog.findViewById(R.id.timeout_title)).getText().toString());
        dialog.findViewById(R.id.timeout_ok).performClick();
        assertEquals("", sp.getPassWord());
        assertTrue(sp.getFrist());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void menusOpenReportsAndAreCachedForTheNextStart() throws Exception {
        ControllerActivity3 dashboard = dashboard("13800000001", "abc123");
        GridView small = dashboard.findViewById(R.id.ControllerGrid);
        GridView big = dashboard.findViewById(R.id.bigGrid);
        Harness.await(() -> small.getAdapter() != null && big.getAdapter() != null);
        // The stub's menus give 4 items to the small grid and 2 to the big one.
        assertEquals(4, small.getAdapter().getCount());
        assertEquals(2, big.getAdapter().getCount());
        View cell = small.getAdapter().getView(0, null, small);
        assertEquals("订单报表", ((TextView) cell.findViewById(R.id.ControllerText)).getText().toString());
        // Waits for the image loader to set the icon before tapping the cell.
        Harness.await(() -> ((ImageView) cell.findViewById(R.id.ControllerImage)).getDrawable() != null);
        // Tapping the first cell opens the report, titled with the item's name and loading its URL
        // on the stub.
        small.performItemClick(cell, 0, 0);
        ContentActivity report = Harness.follow(dashboard, ContentActivity.class);
        assertEquals("订单报表", ((TextView) report.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(stub.baseUrl() + "reports/orders.html", shadowOf((android.webkit.WebView) report.findViewById(R.id.webView)).getLastLoadedUrl());
        // Position 3 opens a dialog instead of a report; the view passed is null, so the click
        // handler must work without it.
        small.performItemClick(null, 3, 0);
        assertEquals("更多功能敬请期待", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv)).getText().toString());
        IconBeans.DataBean item = new Gson().fromJson("{\"name\": \"订单报表\"}", IconBeans.DataBean.class);
        ((MyAdapter2) small.getAdapter()).refrash(new ArrayList<>(Arrays.asList(item, item, item)));
        View placeholder = small.getAdapter().getView(3, null, small);
        View recycled = small.getAdapter().getView(0, placeholder, small);
        assertEquals("订单报表", ((TextView) recycled.findViewById(R.id.ControllerText)).getText().toString());
        // With the backend stopped, a new dashboard's big grid still gets 2 items, so they must
        // come from the cache written during the previous load.
        stub.stop();
        ControllerActivity3 next = Robolectric.buildActivity(ControllerActivity3.class).create().get();
        assertEquals(2, ((GridView) next.findViewById(R.id.bigGrid)).getAdapter().getCount());
    }

    @Test
    public void detailPanelShowsTheEngineTabsAndCloses() throws Exception {
        ControllerActivity3 dashboard = dashboard("13800000001", "abc123");
        selectTab(dashboard, 4);
        dashboard.findViewById(R.id.controller_text_btn).performClick();
        Bx6SaleDetailActivity panel = Harness.follow(dashboard, Bx6SaleDetailActivity.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.order_tab_indicator)).getChildAt(0);
        // The panel opened from tab 4 has three tabs, each with its own figures.
        assertEquals(3, tabs.getChildCount());
        assertEquals("105", figure(panel, 0, R.id.monthordersale));
        assertEquals("8", figure(panel, 0, R.id.yesterdayordersale));
        assertEquals("228", figure(panel, 0, R.id.yearordersale));
        panel.findViewById(R.id.order_delete).performClick();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void newVersionLightsTheRedDot() throws Exception {
        ControllerActivity3 dashboard = dashboard("13800000001", "abc123");
        // Passes once the red dot view turns visible after the dashboard loads.
        Harness.await(() -> dashboard.findViewById(R.id.red_oval).getVisibility() == View.VISIBLE);
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        ControllerActivity3 dashboard = dashboard("13800000001", "abc123");
        // The first back press only shows the toast and keeps the dashboard; the second must
        // finish it.
        dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!dashboard.isFinishing());
        dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dashboard.isFinishing());
    }

    /** A connection error (code 0) and a server error (500) each end one link, and the chain goes on. */
    @Test
    public void failedRepliesMoveTheChainOn() throws Exception {
        // Port 0 lets the system pick a free loopback port. Every request gets status 500 with no
        // body, which is what -1 means.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        sp.setLoginName("13800000001");
        // Each case pairs a server URL with the last toast expected: the 500 server, and loopback
        // port 1, where the connection is expected to fail.
        String[][] cases = {{"http://127.0.0.1:" + failing.getAddress().getPort() + "/", "获取数据失败!"}, {"http://127.0.0.1:1/", "链接超时"}};
        for (String[] c : cases) {
            sp.setUrl(c[0]);
            // Reset for each case, so the toast count starts from zero and each start begins with
            // the first flag set.
            sp.setFrist(true);
            ShadowToast.reset();
            ControllerActivity3 dashboard = Robolectric.buildActivity(ControllerActivity3.class).setup().get();
            // Waits for the sixth toast, then checks the last toast's text and that the first
            // figure kept its placeholder "-".
            Harness.await(() -> ShadowToast.shownToastCount() == 6);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals("-", figure(dashboard, 0, R.id.dayordersale));
        }
        failing.stop(0);
    }

    /** A detail group missing from the cached reply gets a tab of "-". */
    @Test
    public void missingDetailGroupShowsPlaceholders() throws Exception {
        // The panel is built from this cached string alone. Page 0 takes its month figure, 3, from
        // this group, and page 1, whose group is absent, shows "-".
        sp.setToastbx6bean("{\"S6C1DG1\":[{\"order\":\"1\"},{\"order\":\"2\"},{\"order\":\"3\"},{\"order\":\"4\"},{\"order\":\"5\"}]}");
        Bx6SaleDetailActivity panel = Robolectric.buildActivity(Bx6SaleDetailActivity.class).setup().get();
        assertEquals("3", figure(panel, 0, R.id.monthordersale));
        assertEquals("-", figure(panel, 1, R.id.monthordersale));
    }
}
