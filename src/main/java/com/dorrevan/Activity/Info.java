package com.dorrevan.Activity;

// shows the info page that Login stored
public class Info extends HomeFrag {

    public Info() {
        // Set in the constructor, so the key is already changed when onCreateView reads it.
        urlKey = "info_url";
    }
}
