/*
 * Hosts a two-tab screen in a FragmentTabHost: tab 0 holds the intercepted-record list
 * (SMSRecordContent) and tab 1 holds SMSAppRecordContent. On creation and on each title-bar
 * checkbox click, the static isHook flag and the saved "setting_sms_intercept" preference pick one
 * of three looks, applied by init_view_disable, init_view_open or init_view_close. These restyle
 * the tab headers by child index and push state into the fragments the support FragmentManager
 * already holds. tabListener restyles the headers on tab switches and is detached while the closed
 * or disabled look is applied, so a tab switch during that work cannot undo the gray styling.
 */
package com.qihoo.mkiller.ui.index.sms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.engine.DynRootManager;
import com.qihoo.mkiller.ui.index.SettingActivity;
import com.qihoo.mkiller.ui.widget.TitleBar2;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.wilco.WilcoRuntime;

import java.util.List;

public class SMSInterceptActivity extends FragmentActivity implements View.OnClickListener {

    TitleBar2 mTitleBar;
    FragmentTabHost mTabHost;
    private LayoutInflater layoutInflater;
    private boolean is_show_no_sms_recordTextView = false;
    /**
     * Static, and also read by SMSRecordContent.onCreateView; when false, the screen takes the
     * disabled look and the title checkbox is forced back to unchecked. Nothing in this class
     * assigns it, so its value when onCreate runs decides which look appears.
     */
    public static boolean isHook = false;//拦截开关没有初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_intercept);
        mTitleBar = (TitleBar2) findViewById(android.R.id.title);
        mTitleBar.setImgTitleVisible(false);
        mTitleBar.setTitleVisible(true);
        mTitleBar.setTitleText(getString(R.string.pay_sms_intercept));
        mTitleBar.mTitle.setTextColor(getResources().getColor(R.color.black));
        mTitleBar.mLeftBtn.setOnClickListener(this);
        mTitleBar.mCheckBox.setOnClickListener(this);

        layoutInflater = LayoutInflater.from(this);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab. Header children are indexed in the order the tabs are
        // added, so index 0 is the record list and index 1 the app list, which every getChildAt(0)
        // and getChildAt(1) in this class relies on.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        //第一个标签
        View indicator1 = layoutInflater.inflate(R.layout.tab_item_view, null);
        TextView textView1 = (TextView) indicator1.findViewById(R.id.tx_tab_title);
        textView1.setText("拦截记录");

        TabHost.TabSpec spec1 = mTabHost.newTabSpec("拦截记录").setIndicator(indicator1);
        mTabHost.addTab(spec1, SMSRecordContent.class, null);
        mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.selector_tab_background);
        //第2个标签
        View indicator2 = layoutInflater.inflate(R.layout.tab_item_view, null);
        TextView textView2 = (TextView) indicator2.findViewById(R.id.tx_tab_title);
        textView2.setText("拦截应用");

        TabHost.TabSpec spec2 = mTabHost.newTabSpec("拦截应用").setIndicator(indicator2);
        mTabHost.addTab(spec2, SMSAppRecordContent.class, null);
        mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.selector_tab_background);
        //选中颜色
        mTabHost.setCurrentTab(0);
        ((TextView) mTabHost.getTabWidget().getChildAt(0).
                findViewById(R.id.tx_tab_title)).setTextColor(0xff7bbd52);
        ((ImageView) mTabHost.getTabWidget().getChildAt(0).
                findViewById(R.id.iv_tab_line)).setVisibility(View.VISIBLE);
        //监听
        mTabHost.setOnTabChangedListener(new tabListener(this));
        DynRootManager.get().getRootServerState();
        WilcoRuntime.getInst().checkRoot();
        // Without the hook the saved preference is ignored and the disabled look is forced; with
        // it, the title checkbox and tabs restore the on/off choice that onClick last saved.
        if (isHook == false) {
            init_view_disable();
        } else {
            // false is passed as the default, so if onClick has never saved a choice the screen
            // opens in the closed look.
            boolean isOpen = DefaultSharedPrefWrapper.get().getBoolean("setting_sms_intercept", false);
            mTitleBar.setChecked(isOpen);
            //刚进来状态取上次的状态
            if (isOpen) {
                init_view_open();
            } else {
                init_view_close();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only leaving from the record tab clears the guide flag here;
        // SMSRecordContent.onCreateView also clears it whenever its view is created.
        if(mTabHost.getCurrentTab() == 0){
            SettingActivity.setMsgInterceptGuide(false);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            // isChecked() is read as the user's new choice. Both branches switch to tab 0 and save
            // the choice under the key that onCreate and SMSRecordContent.onCreateView read back.
            case R.id.check:
                //判断当前状态
                if(isHook){
                    if (mTitleBar.mCheckBox.isChecked()) {
                        mTabHost.setCurrentTab(0);
                        DefaultSharedPrefWrapper.get().setBoolean("setting_sms_intercept", true);
                        init_view_open();
                    } else {
                        // tabListener is still attached at this point, so this switch may restyle
                        // the headers; init_view_close then overwrites that styling with the gray
                        // look.
                        mTabHost.setCurrentTab(0);
                        DefaultSharedPrefWrapper.get().setBoolean("setting_sms_intercept", false);
                        init_view_close();
                    }
                }else{
                    mTitleBar.mCheckBox.setChecked(false);//false不要变true
                }

                break;
        }
    }

    /**
     * Repeats the tab construction done in onCreate: it finds the host, runs setup, adds both
     * tabs, highlights tab 0 and attaches tabListener.
     */
    private void initView() {
        layoutInflater = LayoutInflater.from(this);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        //第一个标签
        View indicator1 = layoutInflater.inflate(R.layout.tab_item_view, null);
        TextView textView1 = (TextView) indicator1.findViewById(R.id.tx_tab_title);
        textView1.setText("拦截记录");

        TabHost.TabSpec spec1 = mTabHost.newTabSpec("拦截记录").setIndicator(indicator1);
        mTabHost.addTab(spec1, SMSRecordContent.class, null);
        mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.selector_tab_background);
        //第2个标签
        View indicator2 = layoutInflater.inflate(R.layout.tab_item_view, null);
        TextView textView2 = (TextView) indicator2.findViewById(R.id.tx_tab_title);
        textView2.setText("拦截应用");

        TabHost.TabSpec spec2 = mTabHost.newTabSpec("拦截应用").setIndicator(indicator2);
        mTabHost.addTab(spec2, SMSAppRecordContent.class, null);
        mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.selector_tab_background);
        //选中颜色
        mTabHost.setCurrentTab(0);
        ((TextView) mTabHost.getTabWidget().getChildAt(0).
                findViewById(R.id.tx_tab_title)).setTextColor(0xff7bbd52);
        ((ImageView) mTabHost.getTabWidget().getChildAt(0).
                findViewById(R.id.iv_tab_line)).setVisibility(View.VISIBLE);
        //监听
        mTabHost.setOnTabChangedListener(new tabListener(this));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Qlog.i("sms_ui", fragment.getClass().toString());
    }

    /**
     * Closed look: the record list leaves edit mode through setGray, tab 0 is made current, both
     * headers are grayed and the tab widget is disabled. The listener is removed first because
     * otherwise setCurrentTab(0) could let tabListener repaint tab 0 with the selected colors.
     */
    private void init_view_close() {
        //使用无监听器的切换
        mTabHost.setOnTabChangedListener(null);
        // The null check covers a manager that has no fragment list yet; only fragments the
        // manager already holds are updated, and SMSRecordContent.onCreateView applies the same
        // state to views created later.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof SMSRecordContent) {
                    ((SMSRecordContent) fragment).setGray();
                }
            }
        }
        //标题
        mTabHost.setCurrentTab(0);
        ((TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tx_tab_title)).setTextColor(0xff7bbd52);
        // Tab 0 ends with the 0xffcccccc background and a 0xffffffff title, and tab 1 with
        // 0xfff0f0f0 and a 0xffcccccc title; init_view_disable uses the same values.
        mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(0xffcccccc);
        ((TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tx_tab_title)).setTextColor(0xffffffff);

        mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(0xfff0f0f0);
        ((TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.tx_tab_title)).setTextColor(0xffcccccc);

        // Disabling the TabWidget blocks taps on the headers while the closed look is shown;
        // init_view_open enables it again.
        mTabHost.getTabWidget().setEnabled(false);
        // 底部字体变灰
        ((ImageView) mTabHost.getTabWidget().getChildAt(0).
                findViewById(R.id.iv_tab_line)).setVisibility(View.INVISIBLE);
        ((ImageView) mTabHost.getTabWidget().getChildAt(1).
                findViewById(R.id.iv_tab_line)).setVisibility(View.INVISIBLE);
    }

    /**
     * Open look: it rebuilds both fragments' contents from their data, then restores tab 0 as the
     * selected header and enables the widget again. After init_view_close or init_view_disable
     * this undoes their state: the record list that setDisable left INVISIBLE is shown again, and
     * tabListener is reattached.
     */
    private void init_view_open() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof SMSRecordContent) {
                    // The views are found through the activity, which returns the first view with
                    // a matching id anywhere in the window.
                    TextView textView = (TextView) (fragment.getActivity().findViewById(R.id.tx_no_sms_record));
                    textView.setText("当前无拦截记录");
                    // What this branch sets is only temporary, because refreshView below sets the
                    // empty-message visibility again from the number of records in the database.
                    if (is_show_no_sms_recordTextView) {
                        is_show_no_sms_recordTextView = true;
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                        ((LinearLayout) fragment.getActivity().findViewById(R.id.sms_record_content)).setVisibility(View.VISIBLE);
                    }

                    ((SMSRecordContent) fragment).refreshView();
                }

                if (fragment instanceof SMSAppRecordContent) {
                    ((SMSAppRecordContent) fragment).refreshView();
                }
            }
        }

        //标题
        mTabHost.setCurrentTab(0);
        ((TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tx_tab_title)).setTextColor(0xff7bbd52);
        // The listener is attached only after setCurrentTab(0), so that switch does not trigger
        // it, but later switches by the user do.
        mTabHost.setOnTabChangedListener(new tabListener(this));
        // Opaque white, the same selected-tab background that tabListener uses.
        mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(0xffffffff);
        ((TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.tx_tab_title)).setTextColor(0xff000000);

        // 底部字体变彩色
        ((ImageView) mTabHost.getTabWidget().getChildAt(0).
                findViewById(R.id.iv_tab_line)).setVisibility(View.VISIBLE);
        // Re-enables the header taps that init_view_close and init_view_disable turned off.
        mTabHost.getTabWidget().setEnabled(true);
    }
    /**
     * Disabled look, used when isHook is false: both fragments show their disabled state and the
     * headers are grayed as in init_view_close, but the current tab is left as it is.
     */
    private void init_view_disable() {
        //使用无监听器的切换
        mTabHost.setOnTabChangedListener(null);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof SMSRecordContent) {
                    ((SMSRecordContent) fragment).setDisable();
                }
                if (fragment instanceof SMSAppRecordContent) {
                    ((SMSAppRecordContent) fragment).setDisable();
                }
            }
        }
        //标题
        ((TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tx_tab_title)).setTextColor(0xff7bbd52);
        mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(0xffcccccc);
        ((TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tx_tab_title)).setTextColor(0xffffffff);

        mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(0xfff0f0f0);
        ((TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.tx_tab_title)).setTextColor(0xffcccccc);

        mTabHost.getTabWidget().setEnabled(false);
        // 底部字体变灰
        ((ImageView) mTabHost.getTabWidget().getChildAt(0).
                findViewById(R.id.iv_tab_line)).setVisibility(View.INVISIBLE);
        ((ImageView) mTabHost.getTabWidget().getChildAt(1).
                findViewById(R.id.iv_tab_line)).setVisibility(View.INVISIBLE);
    }

    /**
     * Back first leaves delete mode when the record fragment is in it, and that consumes the
     * press; otherwise the press goes on to the default FragmentActivity handling.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof SMSRecordContent) {
                    SMSRecordContent record_fragment = (SMSRecordContent) fragment;
                    // is_delete_sms_mode is static, so this reads the flag shared with tabListener
                    // and set_edit_mode, not state that belongs to this one fragment.
                    if (record_fragment.is_delete_sms_mode) {
                        ((SMSRecordContent) fragment).set_edit_mode(false);
                        break;
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        }

    }

    /**
     * Keeps the header styling in step with the current tab. The current tab gets a 0xff7bbd52
     * title, a visible underline and a 0xffffffff background; the other tab gets a 0xff000000
     * title, a hidden underline and a 0xfff0f0f0 background. It holds the activity explicitly
     * because the class is static.
     */
    static class tabListener implements TabHost.OnTabChangeListener {
        final SMSInterceptActivity activity;
        tabListener(SMSInterceptActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onTabChanged(String tabId) {
            // getCurrentTab() is used rather than tabId, so the tag strings only need to be
            // unique.
            if(activity.mTabHost.getCurrentTab() == 0){
                ((TextView) activity.mTabHost.getTabWidget().getChildAt(0).
                        findViewById(R.id.tx_tab_title)).setTextColor(0xff7bbd52);
                ((ImageView) activity.mTabHost.getTabWidget().getChildAt(0).
                        findViewById(R.id.iv_tab_line)).setVisibility(View.VISIBLE);
                ((TextView) activity.mTabHost.getTabWidget().getChildAt(1).
                        findViewById(R.id.tx_tab_title)).setTextColor(0xff000000);
                ((ImageView) activity.mTabHost.getTabWidget().getChildAt(1).
                        findViewById(R.id.iv_tab_line)).setVisibility(View.INVISIBLE);

                activity.mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(0xffffffff);
                activity.mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(0xfff0f0f0);


            }else {
                ((TextView) activity.mTabHost.getTabWidget().getChildAt(1).
                        findViewById(R.id.tx_tab_title)).setTextColor(0xff7bbd52);
                ((ImageView) activity.mTabHost.getTabWidget().getChildAt(1).
                        findViewById(R.id.iv_tab_line)).setVisibility(View.VISIBLE);
                ((TextView) activity.mTabHost.getTabWidget().getChildAt(0).
                        findViewById(R.id.tx_tab_title)).setTextColor(0xff000000);
                ((ImageView) activity.mTabHost.getTabWidget().getChildAt(0).
                        findViewById(R.id.iv_tab_line)).setVisibility(View.INVISIBLE);
                activity.mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(0xfff0f0f0);
                activity.mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(0xffffffff);

            }
            // Every tab change clears the shared delete-mode flag, so the next Back press no
            // longer takes the delete-mode branch of onBackPressed.
            SMSRecordContent.is_delete_sms_mode =false;

        }
    }
}
