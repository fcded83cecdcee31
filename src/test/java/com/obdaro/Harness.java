/*
 * Prepares every Robolectric test in this package to run against a local stub backend. start()
 * clears the HTTP helper's static instance and the app's cookie store, starts the stub, writes its
 * address into the app's "conf" preferences, and fakes the phone's id, permission and mounted
 * storage. Tests call start() in @Before and stop the stub in @After. After that, submit() types
 * credentials, await() pumps the main looper until a reply has been handled, follow() builds the
 * activity the previous one launched, and texts() collects what a view shows.
 */
package com.obdaro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdaro.activity.LoginActivity;
import com.obdaro.common.MyApplication;
import com.obdaro.httputils.prepare.HttpUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubBackend;

/** Shared setup: the stub backend on a free port, the app's saved server setting, the device's id and storage. */
public final class Harness {

    public static final String TODAY = "2026-12-17";
    public static final String DEVICE_ID = "860000000000001";

    private Harness() {
    }

    /** Starts a stub on the data folder given, and points the app's own settings at it. */
    public static StubBackend start(File data) throws Exception {
        // The singleton field is private, so reflection is used to set it to null; each start
        // therefore begins with that field empty rather than holding an object from an earlier
        // test.
        Field single = HttpUtil.class.getDeclaredField("httpUtil");
        single.setAccessible(true);
        single.set(null, null);
        MyApplication.cookieStore = null;
        StubBackend stub = new StubBackend(0, data, TODAY);
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the activity a test builds next already sees the
        // stub's address under every URL key.
        app.getSharedPreferences("conf", Context.MODE_PRIVATE).edit().putString("divurl", "bendi")
                .putString("localurl", stub.baseUrl()).putString("url", stub.baseUrl())
                .putString("fromsUrl", stub.baseUrl()).commit();
        // Without this grant, reading the device id through TelephonyManager would be refused
        // instead of returning DEVICE_ID.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return stub;
    }

    public static StubBackend start() throws Exception {
        return start(new File("stubs/data"));
    }

    /** Types the account and password on the login screen and taps next. */
    public static void submit(LoginActivity activity, String mobile, String password) {
        ((EditText) activity.findViewById(R.id.account_username)).setText(mobile);
        ((EditText) activity.findViewById(R.id.account_password)).setText(password);
        activity.findViewById(R.id.next).performClick();
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop runs at most 500 rounds of an idle plus a 20 ms sleep, roughly ten seconds,
        // which gives worker threads time to post their replies to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            looper.idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever was posted after the final check; the assert then fails the
        // test with this message if the condition still does not hold.
        looper.idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Starts the activity that the given one started last, the way Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second follow
        // from the same activity sees the launch that came after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue(next.getComponent().getClassName(), expected.getName().equals(next.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(expected, next);
        return controller.setup().get();
    }

    /** Every visible text under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE contributes nothing, and neither do its children,
        // whatever their own visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped. An EditText counts as a TextView, so typed input is included.
        // Results come parent first, then each child in order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
