/*
 * Builds a general-purpose dialog from one fixed layout. The base constructor inflates it and
 * caches the title, message, diagnostic, content and button views in public fields. The other
 * constructors chain to it before filling in the title and message. Callers then configure the
 * cached views through setters and append extra content to the content container. The three
 * buttons are addressed by the ID_BTN_* constants, and show() logs and swallows any exception
 * thrown while showing.
 */
package com.qihoo.mkiller.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.util.Qlog;

public class DialogFactory extends Dialog {
    
    public Context mContext;
    public LayoutInflater mInflater;
    public ProgressBar mProgressBar;
    
    public LinearLayout mDialog_title_bar;
    public LinearLayout mDialog_Content;
    public TextView mTitle;
    
    public ImageView mTitleIcon;
    
    public TextView mMsg;
    public TextView mDiagnostic1;
    public TextView mDiagnostic2;
    public LinearLayout mContents;
    public LinearLayout mBtnsBar;

    public Button mBtnOK;
    public Button mBtnCancel;
    public Button mBtnDefault;
    public View mSpaceView;
    public View mDivider;
    
    public LinearLayout mDialog_single_list_item; 
    
    /**
     * Each constant equals the matching button's view id, so a clicked view's getId() can be
     * compared straight against it. The button setters match their id argument against these three
     * and silently ignore any other value.
     */
    public static final int ID_BTN_CANCEL = R.id.btn_middle;
    public static final int ID_BTN_DEFAULT = R.id.btn_right;
    public static final int ID_BTN_OK = R.id.btn_left;

    public LinearLayout  mListItem;
    
    public ImageView mContentIcon;
    
    public ScrollView mScrollView;
    
    public DialogFactory(Context context) {
        // Theme and content layout are raw resource ids. Any view looked up below that the layout
        // lacks comes back null, and the first use of it throws. unnamed.DialogFactory inflates the
        // same layout, so the views that both look up carry that copy's ids (btn_left = OK,
        // btn_middle = Cancel, btn_right = Default); dialog_btns and dialog_Content are nested
        // inside btns_bar and dialog_content.
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_factory);
        mContext = context;
        mInflater = getLayoutInflater();
        
        mTitle          = (TextView) findViewById(R.id.dialog_factory_title);
        mTitleIcon      = (ImageView) findViewById(R.id.dialog_factory_title_icon);
        mMsg            = (TextView) findViewById(R.id.dialog_factory_msg);
        mDiagnostic1    = (TextView) findViewById(R.id.dialog_factory_msg_diagnostic_prefix);
        mDiagnostic2    = (TextView) findViewById(R.id.dialog_factory_msg_diagnostic);

        mContents       = (LinearLayout)findViewById(R.id.dialog_factory_content);
        
        mBtnOK          = (Button) findViewById(R.id.btn_left);
        mBtnCancel      = (Button) findViewById(R.id.btn_middle);
        mBtnDefault     = (Button) findViewById(R.id.btn_right);
        // mSpaceView and mDivider are inflated with no parent and are not attached here; they only
        // appear once a caller adds them somewhere.
        mSpaceView      = mInflater.inflate(R.layout.dialog_space, null);
        mDivider        = mInflater.inflate(R.layout.divider, null);
        
        mBtnsBar         = (LinearLayout)findViewById(R.id.dialog_btns);
        mDialog_title_bar  = (LinearLayout)findViewById(R.id.dialog_title_bar);
        mDialog_Content    = (LinearLayout)findViewById(R.id.dialog_Content);
        mListItem          = (LinearLayout)findViewById(R.id.dialog_list_item); 
        mScrollView        = (ScrollView)findViewById(R.id.scrollview);
        mDialog_single_list_item = (LinearLayout) findViewById(R.id.dialog_single_list_item); 
        mContentIcon = (ImageView) findViewById(R.id.dialog_content_icon);
        
        // Touches outside the dialog do not dismiss it; the back key keeps the Dialog default.
        setCanceledOnTouchOutside(false);
    }
    
    public DialogFactory(Context context, int title_res_id, int msg_res_id) {
        this(context);
        // Resource ids of zero or less count as "not set" and are skipped, so the title view keeps
        // its current text.
        if (title_res_id > 0) {
            setTitle(title_res_id);
        }
        if (msg_res_id > 0) {
            setMsg(msg_res_id);
        }
    }

    public DialogFactory(Context context, int title_res_id, int msg_res_id, String arg0) {
        this(context);
        if (title_res_id > 0) {
            setTitle(title_res_id);
        }
        if (msg_res_id > 0) {
            setMsg(msg_res_id, arg0);
        }
    }
    
    public DialogFactory(Context context, CharSequence title, CharSequence msg) {
        this(context);
        // Unlike the id-based constructors, nothing is checked here, so a null title or message
        // goes to setText as is.
        setTitle(title);
        setMsg(msg);
    }

    public DialogFactory(Context context, int title_res_id) {
        this(context);
        if (title_res_id > 0) {
            setTitle(title_res_id);
        }
    }

    public DialogFactory(Context context, CharSequence title) {
        this(context);
        // A null title hides the whole title bar instead of leaving an empty title row.
        if(title != null){
            setTitle(title);
        }else{
            mDialog_title_bar.setVisibility(View.GONE);
        }
    }
    
	public void setContentHeight(int height) {
        // Resizes the content container's parent rather than the container itself, so the
        // scrolling area gets the fixed height while its children keep their own sizes. height is
        // in pixels, and the parent must already have layout params.
        View scrollView = (View) mContents.getParent();
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        params.height = height;
        scrollView.setLayoutParams(params);
    }
    
    public ProgressBar showProgressBar() {
        // A ViewStub replaces itself when inflated and can be inflated only once, so the bar is
        // cached and later calls return the same instance.
        if (mProgressBar == null) {
            ViewStub stub = (ViewStub) this.findViewById(R.id.dialog_factory_progressbar);
            mProgressBar = (ProgressBar) stub.inflate();
        }
        return mProgressBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }
    
    @Override
    public void setTitle(int title_res_id) {
        mTitle.setText(title_res_id);
    }
    
    public void setTitleIcon(Drawable drawable) {
        mTitleIcon = (ImageView) this.findViewById(R.id.dialog_factory_title_icon);
        mTitleIcon.setVisibility(View.VISIBLE); 
        mTitleIcon.setImageDrawable(drawable);
    }
    
    public void setTitleIcon(int id) {
        // Unlike the Drawable overload, this puts the drawable resource to the left of the title
        // text inside the title TextView and leaves the separate icon view untouched; the zeros
        // mean no drawable on the other sides.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(id,0,0,0);
    }
    
    public void setMsg(CharSequence msg) {
        mMsg.setText(msg);
    }

    public void setMsg(int res_id) {
        mMsg.setText(res_id);
    }

    public void setMsg(int res_id, String arg) {
        // The resource is a format string with one argument, e.g. "Found %s" with arg "3 apps"
        // gives "Found 3 apps".
        String s = mContext.getString(res_id, arg);
        mMsg.setText(s);
    }
    
    public void setButtonText(int id, CharSequence text) {
        if (id == ID_BTN_OK) {
            mBtnOK.setText(text);
        } else if (id == ID_BTN_CANCEL) {
            mBtnCancel.setText(text);
        } else if (id == ID_BTN_DEFAULT) {
            mBtnDefault.setText(text);
        }
    }

    public void setButtonText(int id, int res_id) {
        if (id == ID_BTN_OK) {
            mBtnOK.setText(res_id);
        } else if (id == ID_BTN_CANCEL) {
            mBtnCancel.setText(res_id);
        } else if (id == ID_BTN_DEFAULT) {
            mBtnDefault.setText(res_id);
        }
    }
    
    /**
     * Stacks the buttons vertically, each one the full width of the dialog, for button texts too
     * long to share a row.
     */
    public void setVerShow() {
        mBtnsBar.setOrientation(LinearLayout.VERTICAL);
        // Each child gets MATCH_PARENT width and weight 0. In a vertical LinearLayout, weight
        // shares out height, so a leftover weight would stretch the buttons vertically.
        for (int i = 0; i < mBtnsBar.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBtnsBar.getChildAt(i).getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.weight = 0;
            mBtnsBar.getChildAt(i).setLayoutParams(lp);
        }
    }

    public void setHideButtons(){
        mBtnsBar.setVisibility(View.GONE);
    }
    
    public void setButtonVisibility(int id, boolean visible) {
        if (id == ID_BTN_OK) {
            mBtnOK.setVisibility(visible? View.VISIBLE:View.GONE);
        } else if (id == ID_BTN_CANCEL) {
            mBtnCancel.setVisibility(visible? View.VISIBLE:View.GONE);
        } else if (id == ID_BTN_DEFAULT) {
            mBtnDefault.setVisibility(visible? View.VISIBLE:View.GONE);
        }
    }
    
    public void setButtonOnClickListener(int id, View.OnClickListener listener) {
        if (id == ID_BTN_OK) {
            mBtnOK.setOnClickListener(listener);
        } else if (id == ID_BTN_CANCEL) {
            mBtnCancel.setOnClickListener(listener);
        } else if (id == ID_BTN_DEFAULT) {
            mBtnDefault.setOnClickListener(listener);
        }
    }

    public View addDivider() {
    	// Because mContents is passed as the root, the divider is attached and the returned View
    	// is mContents itself, not the divider.
    	View v = mInflater.inflate(R.layout.divider, mContents);
    	return v;
    }
    
    public void hideMsgView() {
        mMsg.setVisibility(View.GONE);
    }

    public View addView(int layout_id) {
        // With no parent given, the layout root's own layout params are dropped and mContents
        // supplies default ones; the new view is returned so the caller can fill it in.
        View v = mInflater.inflate(layout_id, null);
        mContents.addView(v);
        return v;
    }

    public void addView(View v) {
        mContents.addView(v);
    }
    
    @Override
    public void show() {
    	try {
    		// Showing can throw, for example a BadTokenException once the context's window is
    		// gone; the error is logged and the dialog simply stays hidden.
    		super.show();
    	} catch (Exception e) {
            Qlog.e("DialogFactory", "", e);
    	}
    }
}
