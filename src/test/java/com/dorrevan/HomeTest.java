/*
 * Robolectric tests of Home. setUp stores both page URLs and a logged-in flag in the "poll"
 * preferences, starts Home and finds its left menu list. The helpers fling a view sideways, report
 * which fragment and URL fill frame_container, and click a menu row. Each helper idles the main
 * looper, so posted fragment work and dialogs have run before the asserts.
 */
package com.dorrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevan.Activity.Home;
import com.dorrevan.Activity.Login;
import com.dorrevan.Activity.SwipeLinearLayout;
import com.dorrevan.Model.PollApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private SharedPreferences prefs;
    private Home home;
    private ListView menu;

    @Before
    public void setUp() {
        prefs = PollApplication.getInstance().getSharedPreferences("poll", Context.MODE_PRIVATE);
        // commit, not apply, so the values are written before Home reads them during
        // setupActivity.
        prefs.edit().putString("full_url", "http://127.0.0.1/survey").putString("info_url", "http://127.0.0.1/info")
                .putString("is_login", "yes").commit();
        // setupActivity runs create, start and resume, so Home's first fragment is in place before
        // each test.
        home = Robolectric.setupActivity(Home.class);
        menu = home.findViewById(R.id.left_menu_list_view);
    }

    // a quick sideways fling from x = from to x = to
    private static void fling(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t, which ties them into one gesture. y stays at 100, so
        // the travel is purely horizontal; 290 pixels in 20 ms is reported as a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 100, 0));
    }

    // the page in frame_container, as "Fragment url"
    private String page() {
        // Fragment transactions are posted to the main looper, so the looper is idled before
        // looking up the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = home.getFragmentManager().findFragmentById(R.id.frame_container);
        return fragment.getClass().getSimpleName() + " " + shadowOf((WebView) fragment.getView()).getLastLoadedUrl();
    }

    private void choose(int row) {
        // The row view can be null because only the position and id, both equal to row, reach the
        // list's item click listener.
        menu.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeOpensTheMenuWhoseRowsShowThePages() {
        assertEquals("HomeFrag http://127.0.0.1/survey", page());
        assertEquals(View.GONE, menu.getVisibility());
        // A rightward fling on vertical_view opens the menu.
        fling(home.findViewById(R.id.vertical_view), 10, 300);
        assertEquals(View.VISIBLE, menu.getVisibility());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < menu.getCount(); i++) {
            rows.append(((TextView) menu.getAdapter().getView(i, null, menu)).getText()).append(' ');
        }
        // The order here is what choose relies on: index 0 is Home, 1 is Logout and 2 is Info.
        assertEquals("Home Logout Info ", rows.toString());
        choose(2);
        assertEquals("Info http://127.0.0.1/info", page());
        // Choosing a row both swaps the fragment and closes the menu.
        assertEquals(View.GONE, menu.getVisibility());
        fling(home.findViewById(R.id.vertical_view), 10, 300);
        choose(0);
        assertEquals("HomeFrag http://127.0.0.1/survey", page());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void logoutAsksAndOnlyYesLogsOut() {
        choose(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(dialog).getMessage());
        // The negative button must leave the login flag alone and start no activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yes", prefs.getString("is_login", null));
        assertNull(shadowOf(home).getNextStartedActivity());

        choose(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no", prefs.getString("is_login", null));
        // Both URLs must be stored as empty strings; a missing key would make this "nullnull".
        assertEquals("", prefs.getString("full_url", null) + prefs.getString("info_url", null));
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void onlyALeftFlingCallsTheSwipeListener() {
        // Built directly with a null AttributeSet, outside any layout.
        SwipeLinearLayout layout = new SwipeLinearLayout(home, null);
        List<String> swipes = new ArrayList<>();
        layout.setOnSwipeListener(() -> swipes.add("left"));
        // Going from 100 to 400 is a right fling and is ignored; going from 400 to 100 is a left
        // fling and adds one entry.
        fling(layout, 100, 400);
        assertEquals(0, swipes.size());
        fling(layout, 400, 100);
        assertEquals(1, swipes.size());
    }
}
