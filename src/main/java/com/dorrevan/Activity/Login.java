/*
 * Signs a user in by collecting an email and password, checking them, and then posting them with
 * device identifiers to the login endpoint from a background task. READ_PHONE_STATE is checked and
 * requested at creation and again at each login press. When it is granted, serial is replaced by
 * Utils.getDeviceIMEI; otherwise it keeps its default. A successful reply stores the returned
 * URLs, the email and is_login="yes" in the "poll" preferences, which Splash and Home read, and
 * then opens Home. The last used email is pre-filled from the same preferences.
 */
package com.dorrevan.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorrevan.Model.PollApplication;
import com.dorrevan.R;
import com.dorrevan.Utils.MultipartUtility;
import com.dorrevan.Utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends FragmentActivity {

    private static final int INITIAL_REQUEST=1337;
    /**
     * Evaluates to 1340 (1337 + 3).
     */
    private static final int LOCATION_REQUEST=INITIAL_REQUEST+3;

    private static final String[] INITIAL_PERMS={
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String[] PHONE_STATE_PERMS={
            android.Manifest.permission.READ_PHONE_STATE
    };

    private boolean canReadPhoneState() {
        return(hasPermission(android.Manifest.permission.READ_PHONE_STATE));
    }

    /**
     * Calls the Activity's own checkSelfPermission, a platform method from API level 23 (M); the
     * other permission checks in this class go through ContextCompat instead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
    }

    /**
     * Request code 0, the only code that onRequestPermissionsResult handles.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    EditText emailET, pwdET;
    /**
     * Stays "0000" unless READ_PHONE_STATE is already granted when onCreate or loginBtnPressed
     * reads the identifier.
     */
    String serial = "0000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        if ( ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED ){

            Utils.showToastMsg(Login.this, "Please give permission in app setting to access phone's state");
        }
        else {
            serial = Utils.getDeviceIMEI(Login.this);
        }

        // Runs after the grant check above, so on a first launch the toast shows and then the
        // system prompt is raised. The result of that prompt does not update serial until the next
        // login press.
        requestForPermission();
        setupInitialValues();

    }

    public void setupInitialValues(){
        emailET = findViewById(R.id.email_et);
        pwdET = findViewById(R.id.pwd_et);

        // get the stored email value
        String storedEmail = getSharedPreferences("poll", Activity.MODE_PRIVATE).getString("email", null);
        // A null here means no login has succeeded on this install yet, so the field is left
        // empty.
        if ( storedEmail != null ){
            emailET.setText( storedEmail );
        }
    }

    public void requestForPermission(){
        if (ContextCompat.checkSelfPermission(Login.this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(Login.this,
                    Manifest.permission.READ_PHONE_STATE)) {

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(Login.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

                // The callback method gets the result of the request.
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A grant here leaves serial unchanged; loginBtnPressed reads the identifier again on the
        // next press.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        PollApplication.setCurrentActivityContext(Login.this);
    }

    /**
     * The View parameter matches the signature of a layout onClick handler. Login is not finished
     * here, so Back from Register returns to this screen.
     */
    public void registerBtnPressed(View v){
        Intent intent = new Intent(Login.this, Register.class);
        startActivity(intent);
    }

    public void loginBtnPressed(View v){

        hideKeyboard();
        if ( isValidate() ) {

            // ANDROID_ID is sent twice, as both the "mac" and the "code" form fields.
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);


            // requestPermissions is asynchronous, so a press that raises the prompt still logs in
            // with the current serial, which is "0000" on a first run.
            if (ContextCompat.checkSelfPermission(Login.this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(Login.this,
                        Manifest.permission.READ_PHONE_STATE)) {

                    // When the system says a rationale is due, the press ends here without sending
                    // anything and without showing a toast.
                    return;

                } else {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(Login.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

                    // The callback method gets the result of the request.
                }
            }
            else {
                serial = Utils.getDeviceIMEI(Login.this);
            }

            Log.d("Android Id", android_id);
            // Index layout read by submitLoginDataToServer: 1 is the email, 2 the password passed
            // through Utils.MD5, 3 ANDROID_ID, 4 serial, 5 Utils.getDeviceName and 6 ANDROID_ID
            // again. The host at index 0 is not read there; that method posts to
            // PollApplication.LOGIN_URL instead.
            String[] params = new String[]{"app.sample-host.example", emailET.getText().toString(),
                    Utils.MD5(pwdET.getText().toString()), android_id, serial, Utils.getDeviceName(Login.this), android_id};
            // The dialog is hidden in onPostExecute on every outcome, including a null response.
            Utils.showTransparentProgressDialog(Login.this);
            new LoginAsyncTask().execute(params);
        }
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears; with no
     * network and a bad email, the user sees only the connection message. The password check
     * rejects only an empty field.
     */
    public boolean isValidate(){
        boolean isValid = true;

        if ( !Utils.isNetworkAvailable()){

            Utils.showToastMsg(Login.this, "Please check your internet connection or try again later");
            isValid = false;
        }
        else if ( !Utils.isValidEmail(emailET.getText().toString()) ){

            Utils.showToastMsg(Login.this, "Please enter valid email address");
            isValid = false;
        }
        else if ( pwdET.getText().toString().length() == 0 ){

            Utils.showToastMsg(Login.this, "Please enter valid password");
            isValid = false;
        }

        return isValid;
    }

    // submit data to server
    public String submitLoginDataToServer(String[] params){

        List<String> response = null;
        try{

            String charset = "UTF-8";

            MultipartUtility multipart = new MultipartUtility(PollApplication.LOGIN_URL, charset, "");
            multipart.addFormField("email", params[1]);
            multipart.addFormField("password", params[2]);
            multipart.addFormField("mac", params[3]);
            multipart.addFormField("serial", params[4]);
            multipart.addFormField("name", params[5]);
            multipart.addFormField("code", params[6]);

            response = multipart.finish();
        } catch (Exception e){
            e.printStackTrace();
        }

        // List.toString() joins the response entries inside square brackets with ", " between
        // them. That text is what onPostExecute parses as a JSON array.
        return response == null ? null : response.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Declared as an inner class so that it can call submitLoginDataToServer and reach emailET and
     * the activity's preferences; the params array is passed through unchanged.
     */
    class LoginAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String ... params){
            return submitLoginDataToServer(params);
        }

        @Override
        protected void onPostExecute(String response){
            super.onPostExecute(response);

            // onPostExecute runs on the UI thread, so the dialog, the toasts and the start of Home
            // are all handled here.
            Utils.hideTransparentProgressDialog();

            if (response != null) {

                try {
                    JSONArray jsonArray = new JSONArray( response );
                    // Only the first element is read. It must carry "status", and on success also
                    // "full_url" and "info_url". A missing key or a reply that is not an array
                    // throws and falls to the catch below.
                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                    if ( jsonObj.getString("status").equals("success")){

                        String full_url = jsonObj.getString("full_url");
                        String info_url  = jsonObj.getString("info_url");
                        // Splash checks is_login and Home clears these values on logout; the email
                        // is saved so the next login can be pre-filled.
                        SharedPreferences.Editor pref=getSharedPreferences("poll", Activity.MODE_PRIVATE).edit();
                        pref.putString("full_url", full_url);
                        pref.putString("info_url", info_url);
                        pref.putString("is_login", "yes");
                        pref.putString("email", emailET.getText().toString());
                        pref.commit();

                        Intent intent = new Intent(Login.this, Home.class);
                        startActivity(intent);

                        // Finishing Login keeps it off the back stack behind Home.
                        finish();

                    }
                    else {
                        // Any status other than "success" shows the server's error_message. If
                        // that key is absent, the catch shows the connection message instead.
                        Utils.showToastMsg(Login.this, jsonObj.getString("error_message"));
                    }
                }
                catch ( Exception e ){
                    e.printStackTrace();
                    Utils.showToastMsg(Login.this, "Please check your internet connection or try again later");
                }
            }
            else {
                Utils.showToastMsg(Login.this, "Please check your internet connection or try again later");
            }
        }
    }
}
