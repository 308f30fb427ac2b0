/*
 * Shows the shake menu and closes it in two ways: the title bar's left button, or a broadcast with
 * action "com.qihoo.mkiller.ui.index.ShakeActivity" delivered through BroadcastHub to its
 * LocalBroadcastReceiver.
 */
package com.qihoo.mkiller.ui.index;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.ui.widget.TitleBar;

import unnamed.BroadcastHub;

public class ShakeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created together with the activity, so the same instance is registered in onCreate and
     * unregistered on finish.
     */
    LocalBroadcastReceiver localReceiver = new LocalBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shake_menu);

        TitleBar titlebar = (TitleBar) findViewById(android.R.id.title);
        titlebar.mLeftBtn.setOnClickListener(this);

        // Only intents matching this exact action string reach the receiver, which then calls
        // finish().
        BroadcastHub.getInstance(this).register(localReceiver,
                new IntentFilter("com.qihoo.mkiller.ui.index.ShakeActivity"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_btn:
                // Unregisters and then calls super.finish() directly. This skips the override
                // below, so the receiver is unregistered only once on this path.
                BroadcastHub.getInstance(this).unregister(localReceiver);
                super.finish();
                break;
        }
    }

    /**
     * Covers every other way out, including the broadcast path, where the receiver calls this
     * finish() and so removes itself from BroadcastHub.
     */
    @Override
    public void finish() {
        BroadcastHub.getInstance(this).unregister(localReceiver);
        super.finish();
    }

}
