package com.cyrotor.android.iq;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.cyrotor.android.R;

/**
 * Shown instead of the app when the library's service key does not match this package (extra
 * "package": the package name that was checked).
 */
public class BlankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.blank_unlicensed, getIntent().getStringExtra("package")));
        setContentView(text);
    }
}
