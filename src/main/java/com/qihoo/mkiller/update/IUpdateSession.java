/*
 * One step of the update flow, started with a context and the dialog it drives.
 */
package com.qihoo.mkiller.update;

import android.content.Context;

import com.qihoo.mkiller.ui.dialog.DialogFactory;

public interface IUpdateSession {
    public int start(Context context, DialogFactory ui);
}
