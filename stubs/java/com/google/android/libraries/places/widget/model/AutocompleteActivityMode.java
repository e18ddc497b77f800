// Stand-in for the Places SDK's AutocompleteActivityMode: how the search screen opens (only the
// full-screen mode is used; the stand-in screen is always full screen).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN }
