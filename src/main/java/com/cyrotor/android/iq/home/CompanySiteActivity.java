/*
 * Fills the activity's content area with a WebsiteFragment, passing web_type 2 so it loads the
 * website URL instead of the about-us page.
 */
package com.cyrotor.android.iq.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The company website (the dashboard's "company website" tile), shown by the website page.
 */
public class CompanySiteActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // once.
        if (savedInstanceState == null) {
            WebsiteFragment site = new WebsiteFragment();
            Bundle arg = new Bundle();
            arg.putInt("web_type", 2);
            site.setArguments(arg);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, site).commit();
        }
    }
}
