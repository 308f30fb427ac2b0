/*
 * One row of the intercepted-SMS list. It inflates sms_record_layout into itself, shows the values
 * given to setParam and, while its checkbox is visible, flips its own check state on a short tap.
 * SMSRecordContent creates these rows, shows or hides m_checkbox for edit mode, and reads _id and
 * m_is_check when deleting.
 */
package com.qihoo.mkiller.ui.index.sms;

import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.util.Qlog;

import java.util.Timer;
import java.util.TimerTask;

public class SMSRecord extends LinearLayout implements View.OnTouchListener {
    /**
     * Database id of the record shown in this row; delete_record passes it to
     * sms_db.delete_records when the row is checked.
     */
    public int _id;
    ImageView m_checkbox ;
    public boolean m_is_check;
    boolean m_flag =false;
    private SMSRecordContent m_parent;
    private Timer mTimer2;
    private long delay = 0;

    private Rect m_rect;

    /**
     * parent must already be attached, because its activity is the context for both this view and
     * the layout inflated into it.
     */
    public SMSRecord(SMSRecordContent parent,AttributeSet attrs) {
        super(parent.getActivity(), attrs);
        inflate(parent.getActivity(), R.layout.sms_record_layout, this);
        m_parent=parent;
        m_checkbox = (ImageView) findViewById(R.id.iv_checkBox);
        m_is_check = false;
        this.setOnTouchListener(this);
    }

    /**
     * appname fills the program_name view; refreshView passes the record's package name here.
     */
    public void setParam(int id,String phonenum,String appname, String time, String content) {
        _id=id;
        TextView textView1 = (TextView) findViewById(R.id.tx_phone_num);
        TextView textView2 = (TextView) findViewById(R.id.program_name);
        TextView textView3 = (TextView) findViewById(R.id.content);
        TextView textView4 = (TextView) findViewById(R.id.time);


        textView1.setText(phonenum );
        textView2.setText(appname);
        textView3.setText(content);
        textView4.setText(time);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                Qlog.i("sms_ui", "ACTION_DOWN");
                // 只有在编辑模式才会执行
                if (m_checkbox.getVisibility() == View.VISIBLE && null == mTimer2 ){
                    delay = System.currentTimeMillis();
                } else
                    delay = 0;
                break;

            case MotionEvent.ACTION_UP:
                Qlog.i("sms_ui", "ACTION_UP");

                // 按下不足1秒松开时切换勾选状态
                if (m_checkbox.getVisibility() == View.VISIBLE
                        && delay != 0 && System.currentTimeMillis() - delay < 1000 ){
                    if(!m_is_check){
                        m_checkbox.setBackgroundResource(R.drawable.av_checkbox_checked);
                        m_is_check = true;
                    }else {
                        m_checkbox.setBackgroundResource(R.drawable.av_checkbox_unchecked);
                        m_is_check = false;
                    }
                    delay = 0 ;
                }
                break;
            default:
                Qlog.i("sms_ui", "default");
                break;
        }
        // Returning true claims the gesture, which is why ACTION_UP is delivered after
        // ACTION_DOWN.
        return true;
    }
    private class MyTimerTask2 extends TimerTask {
        @Override
        public void run() {
            m_flag = true;
        }
    }

}
