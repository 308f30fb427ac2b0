/*
 * Shows a static guide for getting root from a PC; it only inflates its layout and has no logic of
 * its own.
 */
package com.qihoo.mkiller.ui.index;

import android.os.Bundle;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.BaseActivity;

public class GetRootByPcGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.getrootbypc_guide_layout);
    }
}
