package com.wcl.notchfit.args;

/** Part of the NotchFit replacement (see NotchFit): how the activity uses the notch area. */
public enum NotchScreenType {
    FULL_SCREEN
}
