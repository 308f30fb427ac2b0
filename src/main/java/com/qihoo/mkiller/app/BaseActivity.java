package com.qihoo.mkiller.app;

import android.support.v4.app.FragmentActivity;

/** The base of the app's screens: a support FragmentActivity, so that screens can host support fragments. */
public class BaseActivity extends FragmentActivity {
}
