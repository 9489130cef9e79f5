/*
 * Builds a JavaScript-enabled WebView that loads a URL read from the "poll" shared preferences
 * under urlKey. onCreateView fetches that URL and hands it to the static showPage, which Register
 * also calls directly with a fixed URL. A subclass only needs to change urlKey before the view is
 * created to show a different stored page.
 */
package com.dorrevan.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// shows the survey page that Login stored
public class HomeFrag extends Fragment {

    /**
     * Read in onCreateView, so a subclass must set it in its constructor, before the fragment's
     * view is created.
     */
    String urlKey = "full_url";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the key was never stored, the default "" is passed on to loadUrl unchanged.
        String url = getActivity().getSharedPreferences("poll", Activity.MODE_PRIVATE).getString(urlKey, "");
        // The returned WebView is the fragment's whole view, which HomeTest reads back through
        // getView.
        return showPage(getActivity(), url);
    }

    // a WebView that runs the page's scripts and follows its links itself
    static WebView showPage(Context context, String url) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }
}
