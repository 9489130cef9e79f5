/*
 * Shows a full-screen splash for two seconds, then opens Home if the "poll" preferences hold
 * is_login="yes", and Login otherwise. The wait runs on its own thread. onPause finishes the
 * activity, which keeps it off the back stack and also stops the thread from launching anything
 * once the user has left.
 */
package com.dorrevan.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.dorrevan.R;

public class Splash extends FragmentActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView( R.layout.splash );

        Thread timerThread = new Thread()
        {
            public void run()
            {
                try
                {
                    sleep( 2000 );
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // The finally block also runs after an interrupted sleep. If onPause has
                    // already finished the activity, no next screen is opened.
                    if ( isFinishing() ) return;

                    String isLogin = getSharedPreferences("poll", Activity.MODE_PRIVATE)
                            .getString("is_login", null);

                    // A missing key (null) or "no", as written by logout, leads to Login.
                    if ( isLogin != null && isLogin.equals("yes")){
                        Intent home = new Intent( Splash.this, Home.class );
                        startActivity( home );
                    }
                    else {
                        Intent login = new Intent( Splash.this, Login.class );
                        startActivity( login );
                    }

                }
            }
        };
        timerThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        finish();
    }
}
