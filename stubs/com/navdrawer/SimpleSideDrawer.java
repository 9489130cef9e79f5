// Stand-in for the SimpleSideDrawer library (not served here): the left menu lies over the
// activity's content, shown when the drawer is open and hidden when it is closed.
package com.navdrawer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SimpleSideDrawer {

    private final Activity activity;
    private View leftView;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    public void setLeftBehindContentView(int layoutId) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        leftView = LayoutInflater.from(activity).inflate(layoutId, content, false);
        leftView.setVisibility(View.GONE);
        content.addView(leftView);
    }

    public View getLeftBehindView() {
        return leftView;
    }

    public void openLeftSide() {
        leftView.setVisibility(View.VISIBLE);
    }

    public void closeLeftSide() {
        leftView.setVisibility(View.GONE);
    }

    public void toggleLeftDrawer() {
        if (isClosed()) {
            openLeftSide();
        } else {
            closeLeftSide();
        }
    }

    public boolean isClosed() {
        return leftView.getVisibility() != View.VISIBLE;
    }
}
