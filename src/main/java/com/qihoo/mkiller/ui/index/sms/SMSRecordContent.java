/*
 * Fragment for the record tab. It builds one SMSRecord row for each entry from
 * sms_db.get_all_record, or shows the tx_no_sms_record message when there are none. In edit
 * (delete) mode each row shows a checkbox and the bottom clear_sms_layout appears; the check_box
 * control sets every row's check, and clear_sms deletes the checked rows from the database and the
 * list. Most methods first test tx_no_sms_record and do nothing while it is visible.
 * SMSInterceptActivity calls refreshView, setGray and setDisable, and reads the static
 * is_delete_sms_mode.
 */
package com.qihoo.mkiller.ui.index.sms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.sms.db.sms_db;
import com.qihoo.mkiller.sms.db.sms_db_record;
import com.qihoo.mkiller.ui.index.SettingActivity;
import com.qihoo.mkiller.util.Qlog;

import java.util.ArrayList;
import java.util.List;

public class SMSRecordContent extends Fragment implements View.OnClickListener {
    /**
     * Static, so a single value is shared by every instance, SMSInterceptActivity.onBackPressed
     * and tabListener; set_edit_mode writes it.
     */
    public static boolean is_delete_sms_mode = false;
    ImageView m_checkBox;
    ImageView m_clear_sms;
    View mRoot;
    /**
     * Select-all state that check_box clicks flip; set_uncheck resets it.
     */
    public boolean bCheckBox= false;
    LinearLayout clear_sms_layout;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.sms_record_content_layout, container, false);
        // This layout is looked up before refreshView, because refreshView ends in set_edit_mode,
        // which uses it when records exist.
        clear_sms_layout = (LinearLayout)mRoot.findViewById(R.id.clear_sms_layout);
        // Repeats the activity's isHook and preference check so that a view created after the
        // activity applied its look still matches it. Open shows the live records, closed shows
        // them with edit mode off, and no hook shows the disabled message.
        if (SMSInterceptActivity.isHook ) {
            refreshView();
            boolean isOpen = DefaultSharedPrefWrapper.get().getBoolean("setting_sms_intercept", false);
            if (false == isOpen) {
                setGray();
                set_edit_mode(false);
            }
        } else {
            setDisable();
        }
        m_clear_sms = (ImageView) mRoot.findViewById(R.id.clear_sms);
        m_clear_sms.setOnClickListener(this);

        m_checkBox = (ImageView) mRoot.findViewById(R.id.check_box);
        m_checkBox.setOnClickListener(this);
        // Set after the branch above, so a new view starts with the flag false even when
        // refreshView turned edit mode on.
        is_delete_sms_mode = false;
        SettingActivity.setMsgInterceptGuide(false);
        return mRoot;
    }



    /**
     * Clears the list and rebuilds it from the database on every call, so it needs mRoot from
     * onCreateView and an attached activity for sms_db. Example: 3 stored records give 3 rows, a
     * hidden empty message, and edit mode on with checkboxes and the clear bar shown. With 0
     * records the message is shown and the final set_edit_mode does nothing.
     */
    public void refreshView() {
        LinearLayout sms_record_fragment_page = (LinearLayout)mRoot.findViewById(R.id.sms_record_content);
        TextView textView = (TextView)(mRoot.findViewById(R.id.tx_no_sms_record));

        sms_record_fragment_page.removeAllViews();
        sms_db mSms_db = new sms_db(getActivity());
        List<sms_db_record> sms_db_record_list = mSms_db.get_all_record();
        if(sms_db_record_list.size() <= 0){
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
            for(int i = 0; i<sms_db_record_list.size(); i++){
                SMSRecord record_page = new SMSRecord(this,null);
                sms_db_record _sms_db_record = sms_db_record_list.get(i);
                record_page.setParam(_sms_db_record._id,_sms_db_record.phone_num,_sms_db_record.package_name,_sms_db_record.insert_time,_sms_db_record.content);
                sms_record_fragment_page.addView(record_page);
            }
        }
        mSms_db.close();
        //初始化编辑状态
        set_edit_mode(true);
    }

    /**
     * Acts only while rows are listed, and ends in set_edit_mode(false), which hides the row
     * checkboxes and the clear bar.
     */
    public void setGray() {
        LinearLayout sms_record_fragment_page = (LinearLayout)(mRoot.findViewById(R.id.sms_record_content));
        TextView textView = (TextView) (mRoot.findViewById(R.id.tx_no_sms_record));
        if(textView.getVisibility() != View.VISIBLE) {
            int count = sms_record_fragment_page.getChildCount();
            for(int i = 0; i<count; i++) {
                SMSRecord my_page = (SMSRecord)sms_record_fragment_page.getChildAt(i);
                TextView txt = (TextView)my_page.findViewById(R.id.program_name);
            }
            set_edit_mode(false);
        }
    }

    /**
     * Replaces the empty message with a prompt about Root permission and hides the list; INVISIBLE
     * keeps the list's space in the layout. init_view_open makes the list visible again.
     */
    public void setDisable() {
        TextView textView = (TextView)(mRoot.findViewById(R.id.tx_no_sms_record));
        textView.setVisibility(View.VISIBLE);
        String text= textView.getText().toString();
        textView.setText("当前无拦截记录\n请授 权小盾助手Root权限，更好的保障您的上网安全");
        LinearLayout sms_record_fragment_page = (LinearLayout)(mRoot.findViewById(R.id.sms_record_content));
        sms_record_fragment_page.setVisibility(View.INVISIBLE);
        set_edit_mode(false);
    }


    /**
     * Acts only while the list is shown. Every child of sms_record_content is cast to SMSRecord,
     * which holds because refreshView adds nothing else. GONE takes the hidden checkboxes out of
     * the row layout.
     */
    public void set_edit_mode(boolean b_edit_mode){
        LinearLayout sms_record_fragment_page = (LinearLayout)(mRoot.findViewById(R.id.sms_record_content));
        TextView textView = (TextView)(mRoot.findViewById(R.id.tx_no_sms_record));
        if(textView.getVisibility() != View.VISIBLE) {
            // 删除模式
            SMSRecordContent.is_delete_sms_mode = b_edit_mode;
            int count = sms_record_fragment_page.getChildCount();
            for(int i = 0; i<count; i++) {
                SMSRecord myrecord_page = (SMSRecord)sms_record_fragment_page.getChildAt(i);
                myrecord_page.m_checkbox.setVisibility(b_edit_mode ? View.VISIBLE : View.GONE);
            }

            // 底部去掉
            if(b_edit_mode){
                clear_sms_layout.setVisibility(View.VISIBLE);
            }else{
                clear_sms_layout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Resets the select-all box without changing any row's check.
     */
    public void set_uncheck(){
        bCheckBox = false;
        m_checkBox.setBackgroundResource(R.drawable.av_checkbox_unchecked);
    }
    /**
     * Only shows or hides the row checkboxes; each row's m_is_check stays as it is.
     */
    public void set_select_all(boolean b_select_all) {

        LinearLayout sms_record_fragment_page = (LinearLayout)(mRoot.findViewById(R.id.sms_record_content));
        TextView textView = (TextView)(mRoot.findViewById(R.id.tx_no_sms_record));
        if (textView.getVisibility() != View.VISIBLE) {
            int count = sms_record_fragment_page.getChildCount();
            for (int i = 0; i < count; i++) {
                SMSRecord myrecord_page = (SMSRecord) sms_record_fragment_page.getChildAt(i);
                myrecord_page.m_checkbox.setVisibility(b_select_all ? View.VISIBLE : View.GONE);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_box:
                // Example: a first click sets bCheckBox to true and checks every row; a second
                // click unchecks them all, overriding any checks made by tapping single rows.
                bCheckBox = !bCheckBox;
                Qlog.i("sms_ui", "R.id.check_box");
                if (bCheckBox){
                    m_checkBox.setBackgroundResource(R.drawable.av_checkbox_checked);
                } else {
                    m_checkBox.setBackgroundResource(R.drawable.av_checkbox_unchecked);
                }
                LinearLayout sms_record_fragment_page = (LinearLayout) (mRoot.findViewById(R.id.sms_record_content));
                TextView textView = (TextView) (mRoot.findViewById(R.id.tx_no_sms_record));
                if (textView.getVisibility() != View.VISIBLE) {
                    int count = sms_record_fragment_page.getChildCount();
                    for (int i = 0; i < count; i++) {
                        SMSRecord myrecord_page = (SMSRecord) sms_record_fragment_page.getChildAt(i);
                        if (bCheckBox){
                            myrecord_page.m_checkbox.setBackgroundResource(R.drawable.av_checkbox_checked);
                        } else {
                            myrecord_page.m_checkbox.setBackgroundResource(R.drawable.av_checkbox_unchecked);
                        }
                        myrecord_page.m_is_check = bCheckBox;

                    }

                }

                break;
            case R.id.clear_sms:
                Qlog.i("sms_ui", "R.id.clear_sms");
                delete_record();
                break;
        }
    }

    /**
     * Deletes the checked rows from the database and then from the list. The views are collected
     * first and removed after the loop, because removing them inside it would shift the indices
     * still to be read.
     */
    public void delete_record() {
        LinearLayout sms_record_fragment_page = (LinearLayout)(mRoot.findViewById(R.id.sms_record_content));
        TextView textView = (TextView)(mRoot.findViewById(R.id.tx_no_sms_record));
        if(textView.getVisibility() != View.VISIBLE) {
            int count = sms_record_fragment_page.getChildCount();
            List<Integer> id_list = new ArrayList<Integer>();
            List<SMSRecord> myrecord_to_remove = new ArrayList<SMSRecord>();
            // Becomes true when any row stays unchecked; if none stays, the list is rebuilt below.
            boolean record_exist = false;
            for(int i = 0; i<count; i++) {
                SMSRecord myrecord_page = (SMSRecord) sms_record_fragment_page.getChildAt(i);
                if(myrecord_page.m_is_check) {
                    id_list.add(myrecord_page._id);
                    myrecord_page.m_is_check = false;
                    myrecord_to_remove.add(myrecord_page);
                }else
                    record_exist = true;
            }

            sms_db mSms_db = new sms_db(getActivity());
            mSms_db.delete_records(id_list);
            mSms_db.close();


            for(int j = 0 ; j<myrecord_to_remove.size(); j++)
                sms_record_fragment_page.removeView(myrecord_to_remove.get(j));
            // 删除最后一条记录
            if(!record_exist){
                set_edit_mode(false);
                refreshView();

            }
        }
    }
}
