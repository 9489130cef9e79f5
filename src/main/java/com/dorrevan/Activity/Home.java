/*
 * Hosts the main screen: a frame that shows either HomeFrag or Info, with a left slide-out menu
 * from SimpleSideDrawer. onCreate binds the frame and runs setInitialSetup, which builds the
 * drawer, shows HomeFrag, fills the menu list and wires swipe-right gestures that open the drawer.
 * Menu taps are routed by row position to the two fragment openers or to logout. A confirmed
 * logout clears the stored session in the "poll" preferences and hands over to Login. The drawer
 * must exist before either fragment opener runs, since both check and close it.
 */
package com.dorrevan.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.navdrawer.SimpleSideDrawer;
import com.dorrevan.Adapter.LeftMenuAdapter;
import com.dorrevan.Model.LeftMenu;
import com.dorrevan.Model.PollApplication;
import com.dorrevan.R;

import java.util.ArrayList;

public class Home extends FragmentActivity {

    FrameLayout topFragment;
    SimpleSideDrawer slide;
    View leftMenuView;
    LinearLayout topLay;
    ListView leftMenuLV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home);

        topFragment = findViewById(R.id.frame_container);

        setInitialSetup();
    }

    @Override
    protected void onStart() {
        // Registers this activity with PollApplication on both start and resume, so the shared
        // context points here whenever the screen comes back to the front.
        PollApplication.setCurrentActivityContext(Home.this);

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PollApplication.setCurrentActivityContext(Home.this);
    }

    public void setInitialSetup(){
        slide = new SimpleSideDrawer( this );
        slide.setLeftBehindContentView(R.layout.left_menu);
        leftMenuView = slide.getLeftBehindView();
        leftMenuView.setClickable(true);
        // Must run after slide is built, because openHomeFrag calls slide.isClosed() and slide
        // would otherwise still be null.
        openHomeFrag();

        leftMenuLV = leftMenuView.findViewById(R.id.left_menu_list_view);

        // Row order is what the click switch below keys on: position 0 is Home, 1 is Logout and 2
        // is Info, so inserting or reordering rows must be matched there.
        ArrayList<LeftMenu> leftList = new ArrayList<>();
        leftList.add(new LeftMenu("Home", 0));
        leftList.add(new LeftMenu("Logout",0));
        leftList.add(new LeftMenu("Info",0));

        LeftMenuAdapter menuAdapter = new LeftMenuAdapter(Home.this, leftList);
        leftMenuLV.setAdapter(menuAdapter);

        leftMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch ( position ){
                    case 0:
                        // HomeFrag
                        openHomeFrag();
                        break;

                    case 1:
                        // Logout
                        slide.closeLeftSide();
                        logout();
                        break;

                    case 2:
                        openInfoFrag();
                        break;

                }
            }
        });


        // Swiping right on the outer layout opens the drawer; the left-swipe handler does nothing.
        RelativeLayout lay = findViewById(R.id.vertical_view);
        lay.setOnTouchListener(new OnSwipeTouchListener(Home.this) {
            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {
                slide.openLeftSide();
            }
        });
    }

    /**
     * Builds a fresh HomeFrag on every call and re-attaches the swipe-right listener to the frame.
     * The frame view itself is never replaced, so that listener stays in place while Info is shown
     * too.
     */
    public void openHomeFrag(){
        Fragment fragment=new HomeFrag();

        topFragment.setOnTouchListener(new OnSwipeTouchListener(Home.this) {
            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {
                slide.openLeftSide();
            }
        });

        if (fragment!=null){
            FragmentManager fragmentManager=getSupportFragmentManager();

            // Closes an open drawer first, so a menu tap both switches the content and reveals it.
            if (!slide.isClosed()){
                slide.toggleLeftDrawer();
            }

            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        }
    }

    public void logout(){
        new AlertDialog.Builder(Home.this)
                .setMessage("Are you sure you want to logout?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // Clears the URLs saved at login and sets is_login to "no", which sends
                        // Splash to Login on the next launch. The stored email is kept, so Login
                        // pre-fills it. commit() writes synchronously before Login starts.
                        SharedPreferences.Editor pref=getSharedPreferences("poll", Activity.MODE_PRIVATE).edit();
                        pref.putString("full_url", "");
                        pref.putString("info_url", "");
                        pref.putString("is_login", "no");
                        pref.commit();

                        Intent intent=new Intent(Home.this, Login.class);
                        startActivity(intent);
                        // Finishes Home so that Back from Login cannot return to the signed-out
                        // screen.
                        finish();
                    }
                }).setNegativeButton("No", null).show();
    }

    /**
     * Uses the same close-drawer-then-replace steps as openHomeFrag, but shows Info and leaves the
     * frame's touch listener as it was.
     */
    public void openInfoFrag(){
        Fragment fragment=new Info();

        if (fragment!=null){
            FragmentManager fragmentManager=getSupportFragmentManager();

            if (!slide.isClosed()){
                slide.toggleLeftDrawer();
            }

            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        }
    }


}
