/*
 * Runs the login screen against a fresh stub backend for each test and judges each case by what
 * Robolectric's shadows record: the activity started next, the latest toast or alert dialog, the
 * clipboard, and the values saved through CommSp. It covers a successful login, server refusals,
 * local checks on empty fields, the device id dialog, and both answers to the startup update
 * prompt.
 */
package com.obdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obdaro.activity.ApkDownloadActivity;
import com.obdaro.activity.ControllerActivity3;
import com.obdaro.activity.LoginActivity;
import com.obdaro.common.CommSp;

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
public class LoginTest {

    private StubBackend stub;

    @Before
    public void setUp() throws Exception {
        stub = Harness.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * The first await holds until some alert dialog has appeared, which after a fresh start is the
     * update prompt; only then are the credentials typed. On a second call within one test the
     * earlier dialog is still the latest, so the wait ends at once.
     */
    private LoginActivity login(String mobile, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Harness.submit(activity, mobile, password);
        return activity;
    }

    @Test
    public void allowedUserReachesTheDashboard() throws Exception {
        LoginActivity activity = login("13800000003", "pass1234");
        // peek leaves the intent queued, so the following get can still read it.
        Harness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ControllerActivity3.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The account number, nickname and password asserted below are what the login stored from
        // the stub's reply and from the typed password.
        CommSp sp = CommSp.getIns(activity);
        assertEquals("U0003", sp.getNo());
        assertEquals("小王", sp.getNickName());
        assertEquals("pass1234", sp.getPassWord());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = login("13800000001", "wrong1");
        // The toast text comes from the stub's reply, so polling for it proves the request made
        // the round trip.
        Harness.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void userWithoutAllowedRoleIsRefused() throws Exception {
        LoginActivity activity = login("13800000002", "abc123");
        Harness.await(() -> "该用户没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyAccountOrPasswordSendsNothing() throws Exception {
        login("", "abc123");
        assertEquals("登录账号不能为空！", ShadowToast.getTextOfLatestToast());
        login("13800000001", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        // The short sleep and idle give any stray reply a chance to post a toast; a count of
        // exactly two means only the two local checks produced one.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void deviceIdDialogCopiesTheId() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click opens the dialog synchronously, so no wait is needed before reading it. The id
        // shown is the one Harness gave the telephony shadow.
        activity.findViewById(R.id.getDeviceId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Harness.DEVICE_ID, ((TextView) dialog.findViewById(R.id.divice_id)).getText().toString());
        dialog.findViewById(R.id.device_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Harness.DEVICE_ID, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void updateOkHandsTheUpdateUrlToAViewer() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        // follow() builds the download activity from the launched intent. On setup, that activity
        // starts a VIEW intent for the update file's URL on the stub and then finishes itself.
        ApkDownloadActivity download = Harness.follow(activity, ApkDownloadActivity.class);
        Intent viewer = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(stub.baseUrl() + "update/sales-radar-1.60.apk", viewer.getDataString());
        assertTrue(download.isFinishing());
    }

    @Test
    public void updateCancelIsRememberedForTheNextStart() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancle).performClick();
        assertEquals("hide", CommSp.getIns(RuntimeEnvironment.getApplication()).getVersion());
        // Without reset, the first prompt would still count as the latest dialog and the final
        // null check could never pass.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The sleep and idle give the second start's version check time to come back, so a null
        // here means the prompt was suppressed, not merely late.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
