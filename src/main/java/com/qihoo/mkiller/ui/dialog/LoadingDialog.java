/*
 * Shows a modal loading indicator: the constructor inflates one layout, keeps the animated view
 * and the title text, and hides the title bar, so only the spinner and its message show until
 * setTitleBarVisible(true). Messages go to the animated view, titles to the title TextView.
 */
package com.qihoo.mkiller.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.R;

public class LoadingDialog extends Dialog {
    private QihooLoadingAnimView mCommonLoadingAnim;

    public LoadingDialog(Context context) {
        super(context, R.style.av_dialog);
        setContentView(R.layout.av_shield_loading_dialog);
    	// unnamed.LoadingDialog inflates the same layout; the views both look up carry its ids.
    	mCommonLoadingAnim = (QihooLoadingAnimView) findViewById(R.id.loading);
    	
    	// The title view is kept even while its bar is hidden, so setTitle still takes effect once
    	// the bar is shown.
    	mTitle = (TextView) findViewById(R.id.dialog_factory_title);
    	findViewById(R.id.dialog_title_bar).setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
    }

    public TextView mTitle;
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }
    
    @Override
    public void setTitle(int title_res_id) {
        mTitle.setText(title_res_id);
    }
    
    public void setMsg(CharSequence msg) {
    	// msg must not be null; it is turned into a String before being passed on.
    	mCommonLoadingAnim.setText(msg.toString());
    }

    public void setMsg(int res_id) {
    	mCommonLoadingAnim.setText(res_id);
    }
    
    public void setTitleBarVisible(boolean visible){
    	findViewById(R.id.dialog_title_bar).setVisibility(visible? View.VISIBLE: View.GONE);
    }
}
