/*
 * Starts the app the way a launcher does and checks where Splash sends it after its delay. With no
 * stored login flag it opens Login, with is_login "yes" it opens Home, and when paused first it
 * opens nothing. A further test checks that the application's login state reads back what was set.
 */
package com.dorrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorrevan.Activity.Splash;
import com.dorrevan.Model.PollApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The README's start command: the host starts the app as its manifest declares it.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    // starts the launcher activity and gives what it opens after its 2 s
    private String launch() throws Exception {
        // The Robolectric application must be the very object that PollApplication.getInstance
        // returns, which the app's static helpers use.
        PollApplication app = (PollApplication) RuntimeEnvironment.getApplication();
        assertSame(app, PollApplication.getInstance());
        // Resolving the launch intent through the package manager exercises the manifest's
        // launcher declaration rather than naming Splash.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Polls in real 100 ms steps, idling the looper each time, and gives up after 10 s. A
        // still-null next then fails the test at the return line.
        long deadline = System.currentTimeMillis() + 10000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        splash.pause();
        // Once paused, the splash must already be finishing, having closed itself after opening
        // the next screen.
        assertTrue(splash.get().isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginWhenLoggedOut() throws Exception {
        assertEquals("com.dorrevan.Activity.Login", launch());
    }

    @Test
    public void splashOpensHomeWhenLoggedIn() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("poll", 0).edit().putString("is_login", "yes").commit();
        assertEquals("com.dorrevan.Activity.Home", launch());
    }

    @Test
    public void splashLeftDuringTheDelayOpensNothing() throws Exception {
        // Paused right after setup, before its 2 s are up. Half a second past the delay, it still
        // must not have started anything.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup().pause();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void loginStateSetIsReadBack() {
        PollApplication app = (PollApplication) RuntimeEnvironment.getApplication();
        // With nothing stored, the getter returns the empty string, not null.
        assertEquals("", app.getIsUserLoggedIn());
        app.setUserLoggedIn("yes");
        assertEquals("yes", app.getIsUserLoggedIn());
    }
}
