/*
 * Static helpers shared by the screens: a toast, device identity (IMEI, maker and model), an MD5
 * hex digest, one app-wide progress dialog, a connectivity check and email validation. The
 * progress dialog is shared static state: showing one first dismisses any earlier one, and
 * hideTransparentProgressDialog clears it.
 */
package com.dorrevan.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrevan.Model.PollApplication;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Holds at most one dialog, kept across calls so that hide can find it.
     */
    private static Dialog progressDialog;

    public static void showToastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getDeviceIMEI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Android 10 and later keep the IMEI from apps; Login's own default stays
            return "0000";
        }
    }

    // hex digest of the MD5 of the UTF-8 bytes
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes BigInteger treat the digest as positive, and %032x pads with leading
            // zeros to exactly 32 hex digits. For example, "secret" gives
            // 5ebe2294ecd0e0f08eab7690d2a6ee69.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static String getDeviceName(Context context) {
        // The context is unused; the name comes only from the Build constants.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static void showTransparentProgressDialog(Context context) {
        // Dismisses any earlier dialog, so a second show does not leave one stranded on screen.
        hideTransparentProgressDialog();
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(new ProgressBar(context));
        // Not cancelable, so Back cannot close it; only hideTransparentProgressDialog can.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideTransparentProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later hide does nothing.
        progressDialog = null;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) PollApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null and the result is false. A network that is still
        // connecting also gives false.
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // EMAIL_ADDRESS needs a domain after the @, so "ann@" fails, as LoginTest checks.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
