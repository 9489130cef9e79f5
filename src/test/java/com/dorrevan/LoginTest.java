/*
 * Robolectric tests of Login against a local LoginServer on a free port. setUp points
 * PollApplication.LOGIN_URL at that server, stores a remembered email and starts Login. pressLogin
 * types a password, clicks Login and waits while the progress dialog shows, so the asserts see the
 * handled answer. The tests cover a successful sign-in, the phone-state permission request, a
 * server-side failure message, client-side input checks, the MD5 and multipart helpers, and the
 * register button.
 */
package com.dorrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorrevan.Activity.Home;
import com.dorrevan.Activity.Login;
import com.dorrevan.Activity.Register;
import com.dorrevan.Model.PollApplication;
import com.dorrevan.Utils.MultipartUtility;
import com.dorrevan.Utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import surveyserver.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private HttpServer server;
    private String base;
    private Login login;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws IOException {
        server = LoginServer.start(0, Map.of("ann@example.com", "secret"));
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // LOGIN_URL is a mutable static, set before Login starts so that its request reaches this
        // server.
        PollApplication.LOGIN_URL = base + "/register_device.aspx";
        prefs = PollApplication.getInstance().getSharedPreferences("poll", Context.MODE_PRIVATE);
        // Login prefills its email field from this key, as the first test checks.
        prefs.edit().putString("email", "ann@example.com").commit();
        login = Robolectric.setupActivity(Login.class);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting, so the next test's server binds a fresh port.
        server.stop(0);
    }

    // types the password, presses Login and waits until the answer is handled
    private void pressLogin(String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.pwd_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        // Loops while the latest dialog is still showing, for up to 10 s. When no dialog was ever
        // shown, as with rejected input, the loop does not run at all.
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginStoresThePagesAndOpensHome() throws Exception {
        assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.email_et)).getText().toString());
        pressLogin("secret");
        // The server builds URLs from the Host header and URL-encodes the email, so @ becomes %40.
        assertEquals(base + "/survey?email=ann%40example.com", prefs.getString("full_url", null));
        assertEquals(base + "/info?email=ann%40example.com", prefs.getString("info_url", null));
        assertEquals("yes", prefs.getString("is_login", null));
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // RoboMenu provides a real Menu for Login to inflate into; selecting the settings item
        // must then report it handled.
        Menu menu = new RoboMenu(login);
        login.onCreateOptionsMenu(menu);
        assertTrue(login.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void loginAsksForThePhoneStateItReads() throws Exception {
        // Login asks for READ_PHONE_STATE as soon as it starts.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // Granting an unrelated permission leaves phone state ungranted, so pressing Login must
        // ask again with a new request object.
        shadowOf(login).grantPermissions(Manifest.permission.READ_CONTACTS);
        pressLogin("secret");
        assertNotSame(asked, shadowOf(login).getLastRequestedPermission());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void wrongPasswordToastsTheServersMessage() throws Exception {
        pressLogin("guess");
        // The toast shows the server's error_message as is.
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // Nothing is stored on failure, so is_login is still absent and reads as null.
        assertNull(prefs.getString("is_login", null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void badInputToastsAndSendsNothing() throws Exception {
        // The checks run in turn: an empty password first, then the malformed "ann@" email, then
        // no active network.
        pressLogin("");
        assertEquals("Please enter valid password", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.email_et)).setText("ann@");
        pressLogin("secret");
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());
        // A null active network makes the app's connectivity check return false.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pressLogin("secret");
        assertEquals("Please check your internet connection or try again later", ShadowToast.getTextOfLatestToast());
        // None of the three attempts put up a progress dialog, so no request went out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void passwordIsSentAsMd5HexAndAFailingStatusThrows() throws Exception {
        // This is the same digest that the server compares with the password field.
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", Utils.MD5("secret"));
        // LoginServer has no handler for /missing, so the server answers 404 and finish must throw
        // IOException.
        MultipartUtility multipart = new MultipartUtility(base + "/missing", "UTF-8", "");
        multipart.addFormField("email", "ann@example.com");
        try {
            multipart.finish();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void registerButtonOpensTheSignUpPage() {
        login.findViewById(R.id.register_btn).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Register.class.getName(), next.getComponent().getClassName());
        Register register = Robolectric.buildActivity(Register.class, next).setup().get();
        // Register's content view is the WebView itself, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PollApplication.REGISTER_URL, shadowOf(page).getLastLoadedUrl());
    }
}
