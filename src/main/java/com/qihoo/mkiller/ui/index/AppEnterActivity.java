/*
 * Invisible entry activity: it hides its window, starts SplashScreen and finishes at once, so only
 * the splash appears and Back does not return here.
 */
package com.qihoo.mkiller.ui.index;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.mkiller.app.BaseActivity;

public class AppEnterActivity extends BaseActivity {
    public static final String TAG = AppEnterActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setVisible(false);
        Intent launcher = new Intent(this, SplashScreen.class);
        this.startActivity(launcher);
        finish();
    }

}
