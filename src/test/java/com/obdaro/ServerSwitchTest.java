/*
 * Tests the server settings dialog that a double tap on the login icon opens when MadeUtil.isMade
 * is set, and also tests MadeUtil.isIP. setUp stores the hidden-prompt version and points all
 * three server URLs at CLOSED, so a login reaches the dashboard only after the dialog has switched
 * the app to the stub. The static MadeUtil flags are set per test and reset in tearDown, since
 * static fields outlive a single test.
 */
package com.obdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdaro.activity.ControllerActivity3;
import com.obdaro.activity.LoginActivity;
import com.obdaro.activity.WelComeActivity;
import com.obdaro.common.CommSp;
import com.obdaro.common.MadeUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ServerSwitchTest {

    /**
     * Loopback port 1, used as an address the app is not expected to reach.
     */
    private static final String CLOSED = "http://127.0.0.1:1/";
    private StubBackend stub;
    private CommSp sp;

    @Before
    public void setUp() throws Exception {
        stub = Harness.start();
        sp = CommSp.getIns(RuntimeEnvironment.getApplication());
        sp.setVersion("hide");
        sp.setUrl(CLOSED);
        sp.setFromsUrl(CLOSED);
        sp.setLocalUrl(CLOSED);
    }

    @After
    public void tearDown() {
        MadeUtil.isMade = false;
        MadeUtil.isTest = false;
        stub.stop();
    }

    private static AlertDialog doubleTap(LoginActivity activity) {
        View icon = activity.findViewById(R.id.iv_icon);
        for (int i = 0; i < 2; i++) {
            // Two ACTION_DOWN events with event time 0 arrive back to back, so no time passes
            // between the taps. The method returns the latest dialog, or null if none appeared.
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void logIn(LoginActivity activity) throws InterruptedException {
        Harness.submit(activity, "13800000001", "abc123");
        Harness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ControllerActivity3.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customServerIsCheckedStoredAndUsed() throws Exception {
        MadeUtil.isMade = true;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog dialog = doubleTap(activity);
        assertEquals("环境配置 V1.59", ((TextView) dialog.findViewById(R.id.peizhi_top)).getText().toString());
        // With isTest left false, the local-server row stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.guangheLayout).getVisibility());
        dialog.findViewById(R.id.custom).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.text_ip)).setText("127.0.0.256");
        popup.getContentView().findViewById(R.id.btn_save_pop).performClick();
        assertEquals("地址不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.text_ip)).setText("127.0.0.1");
        ((EditText) popup.getContentView().findViewById(R.id.text_ports)).setText(stub.baseUrl().replaceAll(".*:(\\d+)/", "$1"));
        popup.getContentView().findViewById(R.id.btn_save_pop).performClick();
        assertEquals(stub.baseUrl(), ShadowToast.getTextOfLatestToast());
        assertEquals(stub.baseUrl(), sp.getUrl());
        logIn(activity);
        // With url put back to CLOSED, starting the welcome screen must restore the custom address
        // into both url and fromsUrl.
        sp.setUrl(CLOSED);
        Robolectric.buildActivity(WelComeActivity.class).setup();
        assertEquals(stub.baseUrl(), sp.getUrl());
        assertEquals(stub.baseUrl(), sp.getFromsUrl());
    }

    @Test
    public void localButtonOfTestBuildsSwitchesToTheStoredLocalUrl() throws Exception {
        MadeUtil.isMade = true;
        MadeUtil.isTest = true;
        sp.setLocalUrl(stub.baseUrl());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog dialog = doubleTap(activity);
        // isTest shows the row. Its button switches to the localUrl stored above, announces it in
        // a toast and closes the dialog.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.guangheLayout).getVisibility());
        dialog.findViewById(R.id.guanghe).performClick();
        assertEquals("本地ip=" + stub.baseUrl(), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        logIn(activity);
    }

    @Test
    public void releaseBuildIgnoresTheDoubleTap() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After 100 ms of startup, a null result shows that no dialog opened at all; the stored
        // hidden-prompt version keeps the update prompt from counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(doubleTap(activity));
    }

    @Test
    public void isIpAcceptsOnlyDottedQuadsOfBytes() {
        // Accepted input is four dot-separated numbers, each from 0 to 255. Rejected input
        // includes any part over 255, three or five parts, a trailing dot, letters and a host
        // name.
        assertTrue(MadeUtil.isIP("127.0.0.1"));
        assertTrue(MadeUtil.isIP("255.255.255.255"));
        assertTrue(MadeUtil.isIP("0.0.0.0"));
        assertFalse(MadeUtil.isIP("256.1.1.1"));
        assertFalse(MadeUtil.isIP("1.2.3.300"));
        assertFalse(MadeUtil.isIP("1.2.3"));
        assertFalse(MadeUtil.isIP("1.2.3."));
        assertFalse(MadeUtil.isIP("1.2.3.4.5"));
        assertFalse(MadeUtil.isIP("a.b.c.d"));
        assertFalse(MadeUtil.isIP("localhost"));
        assertFalse(MadeUtil.isIP(""));
    }
}
