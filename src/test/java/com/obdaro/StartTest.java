/*
 * Exercises app start-up under Robolectric against the stub backend that Harness.start() launches
 * before each test and that is stopped after it. Each test builds the welcome activity, advances
 * the main looper by 2000 ms of simulated time and hands Harness.follow the activity expected
 * next: login on a fresh install, the dashboard once the first-run flag has been cleared.
 */
package com.obdaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdaro.activity.ControllerActivity3;
import com.obdaro.activity.LoginActivity;
import com.obdaro.activity.WelComeActivity;
import com.obdaro.common.CommSp;
import com.obdaro.common.MyApplication;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubBackend stub;

    @Before
    public void setUp() throws Exception {
        stub = Harness.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void freshInstallReachesLoginAfterTheSplash() {
        // Checks that Robolectric built the app's own MyApplication, so that class's onCreate has
        // run before any activity is created.
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // idleFor runs the main-looper tasks that fall due within 2000 ms of simulated time.
        // Without it, delayed work posted during setup would never run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Harness.follow(welcome, LoginActivity.class);
    }

    @Test
    public void loggedInStartReachesTheDashboard() {
        // The flag must be written before buildActivity, because setup() runs the activity's
        // create-through-resume steps at once.
        CommSp.getIns(RuntimeEnvironment.getApplication()).setFrist(false);
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Harness.follow(welcome, ControllerActivity3.class);
    }
}
