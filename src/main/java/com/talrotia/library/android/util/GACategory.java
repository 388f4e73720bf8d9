/*
 * Holds the category names for Google Analytics events as string constants; there are no methods,
 * and the compiler inlines each constant into the classes that read it.
 */
package com.talrotia.library.android.util;

import android.support.annotation.Keep;

/**
 * Google analytics categories of event.
 */
public class GACategory {
    public static final String widget = "Widget";
    public static final String shortCut = "Shortcut";
    public static final String launcher = "Launcher";
    public static final String quote = "Quote";

    @Keep
    public static final String exit = "Exit";
    @Keep
    public static final String back = "Back";
    public static final String share = "Share";
    public static final String click = "Click";
    public static final String settings = "Settings";
    public static final String article = "Article";
    public static final String add = "Add";
    public static final String edit = "Edit";
    @Keep
    public static final String login = "Login";
}
