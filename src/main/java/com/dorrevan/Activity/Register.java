/*
 * Shows the sign-up page as a full-screen WebView, built by HomeFrag.showPage from the fixed
 * REGISTER_URL. It records itself as the application's current activity each time it resumes.
 */
package com.dorrevan.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorrevan.Model.PollApplication;

// the sign-up page
public class Register extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(HomeFrag.showPage(this, PollApplication.REGISTER_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();

        PollApplication.setCurrentActivityContext(Register.this);
    }
}
