package com.cyrotor.android.iq.home;

import android.support.v4.app.FragmentActivity;

/**
 * Declares no members of its own; all behaviour comes from FragmentActivity.
 */
public class CompanySiteActivity extends FragmentActivity {
}
