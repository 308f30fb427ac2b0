/*
 * Shows progress while a downloaded update is checked and unpacked. Other code drives it through
 * the static sendMsg, which posts to CheckUnpackDialogHandler while an instance holds the static
 * m_handler; the handler updates views by message code. A Timer posts MSG_UI_REFRESH every 300 ms
 * to animate the dots, but only in STATE_NORMAL. Clicks move through DialogState: a click in
 * NORMAL asks for exit confirmation, and MD5_ERROR offers exit or a fresh download. onDestroy
 * sends ActionCheckUnpack.sendStopMsg and clears the handler, so later messages are only logged.
 */
package com.qihoo.mkiller.systemupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.sdk.report.QHStatAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityCheckUnpack extends Activity implements View.OnClickListener
{
    final public static String TAG = "ActionCheckUnpack";
    
    /**
     * Message codes used by senders of sendMsg. MSG_UNPACK_USER_STOP (7) and MSG_UI_REFRESH (8)
     * are declared further down and continue the sequence.
     */
    final public static int MSG_INIT = 0;
    final public static int MSG_CHECK_MD5 = MSG_INIT + 1;
    final public static int MSG_CHECK_MD5_ERROR = MSG_INIT + 2;
    final public static int MSG_UNPACK_BEGIN = MSG_INIT + 3;
    final public static int MSG_UNPACK_PERCENT = MSG_INIT + 4;
    final public static int MSG_UNPACK_ERROR = MSG_INIT + 5;
    final public static int MSG_UNPACK_FINISH = MSG_INIT + 6;
    
    private TextView m_text_view_title;
    TextView m_text_view_dot;
    TextView m_text_view;
    ProgressBar m_progress_bar;
    Button m_button_cancel;
    Button m_button_pass;
    private Timer m_timer;
    final public static int MSG_UNPACK_USER_STOP = MSG_INIT + 7;
    
    private long m_file_size = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        setContentView( R.layout.activity_check_and_unpack );
        
        m_text_view = (TextView)findViewById( R.id.text_view );
        
        m_text_view_dot = ( TextView )findViewById( R.id.text_view_dot );
        m_progress_bar = (ProgressBar)findViewById( R.id.progress_bar );
        // Only the dots show at first; the progress bar stays hidden until MSG_UNPACK_BEGIN.
        m_progress_bar.setVisibility( View.GONE );
        m_text_view_dot.setVisibility( View.VISIBLE );
        
        m_text_view_title = ( TextView )findViewById( R.id.text_view_title );
        
        m_button_cancel = (Button)findViewById( R.id.button_first );
        m_button_cancel.setOnClickListener( this );
        m_button_pass = (Button)findViewById( R.id.button_second );
        m_button_pass.setOnClickListener( this );
        m_timer = new Timer();
        m_dialog_cur_state = DialogState.STATE_NORMAL;
        
        // The static handler is set before the timer is scheduled and before sendMsg is called, so
        // the first tick and MSG_CHECK_MD5 are not dropped as null-handler messages.
        m_handler = new CheckUnpackDialogHandler( this, this );
        // UITimerTask runs on the Timer's thread and only posts messages, so view changes happen
        // on the handler's thread.
        m_timer.schedule( new UITimerTask( this, m_handler ), 0, 300 );
        
        Message msg = new Message();
        msg.what = MSG_CHECK_MD5;
        sendMsg( msg );
        Qlog.i( TAG, "sendMsg : MSG_CHECK_MD5" );
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Sends the stop however the activity ends. The button paths that finish after sendStopMsg
        // therefore send it twice.
        ActionCheckUnpack.sendStopMsg();
        
        // Clearing the static handler makes sendMsg log and drop any later messages. The timer
        // cancel stops further refresh ticks.
        m_handler = null;
        if( m_timer != null )
        {
            m_timer.cancel();
        }
        finish();
    }
    
    enum DialogState
    {
        STATE_NORMAL,
        STATE_MD5_ERROR,
        STATE_CANCELING
    }
    /**
     * Decides what each button does in onClick and whether timer ticks animate the dots.
     */
    DialogState m_dialog_cur_state;
    /**
     * Static so that sendMsg can reach it without an instance; a new onCreate overwrites it.
     */
    private static Handler m_handler = null;
    
    @Override
    public void onClick( View v_ )
    {
        // In STATE_NORMAL, a click on either button only asks for confirmation: the second button
        // appears as continue and the first becomes exit.
        if( m_dialog_cur_state == DialogState.STATE_NORMAL )
        {
            m_button_pass.setVisibility( View.VISIBLE );
            m_button_cancel.setText( "退出" );
            m_button_pass.setText( "继续" );
            
            m_dialog_cur_state = DialogState.STATE_CANCELING;
        }
        else if( m_dialog_cur_state == DialogState.STATE_CANCELING )
        {
            // While confirming, the second button returns to STATE_NORMAL and the first stops the
            // action and closes.
            switch( v_.getId() )
            {
                case R.id.button_second:
                {
                    m_button_cancel.setText( "取消" );
                    m_button_pass.setVisibility( View.GONE );
                    m_dialog_cur_state = DialogState.STATE_NORMAL;
                    break;
                }
                case R.id.button_first:
                {
                    ActionCheckUnpack.sendStopMsg();
                    finish();
                    break;
                }
            }
        }
        else if( m_dialog_cur_state == DialogState.STATE_MD5_ERROR )
        {
            // After an MD5 error, the first button stops and closes, and the second starts a new
            // download through SystemUpdateProxy and closes.
            switch( v_.getId() )
            {
                case R.id.button_first:
                {
                    m_progress_bar.setProgress( 0 );
                    
                    ActionCheckUnpack.sendStopMsg();
                    finish();
                    break;
                }
                case R.id.button_second:
                {
                    m_button_pass.setVisibility( View.GONE );
                    m_dialog_cur_state = DialogState.STATE_NORMAL;
                    
                    SystemUpdateProxy.startDownload();
                    finish();
                    
                    break;
                }
            }
        }
    }
    
    static class UITimerTask extends TimerTask
    {
        public UITimerTask( ActivityCheckUnpack activity_, Handler handler_ )
        {
            activity = activity_;
            m_handler = handler_;
        }

        @Override
        public void run()
        {
            // Ticks in any other state are skipped, so the dots freeze while a choice is on
            // screen.
            if( activity.m_dialog_cur_state == DialogState.STATE_NORMAL )
            {
                Message msg = new Message();
                msg.what = MSG_UI_REFRESH;
                sendMsg( msg );
            }
        }

        private Handler m_handler = null;
        final ActivityCheckUnpack activity;
    }

    final static public int MSG_UI_REFRESH = MSG_INIT + 8;
    
    /**
     * Can be called from any thread, because the Handler queues the message onto its own looper.
     * When no activity is alive, the message is logged and dropped.
     */
    public static void sendMsg( Message msg_ )
    {
        if( m_handler != null )
        {
            m_handler.sendMessage( msg_ );
        }
        else
        {
            Qlog.i( TAG, "sendMsg : m_handler == null msg : " + msg_.what );
        }
    }

    static class CheckUnpackDialogHandler extends Handler
    {
        final ActivityCheckUnpack activity;
        
        public CheckUnpackDialogHandler( ActivityCheckUnpack activity_, Activity context_ )
        {
            activity = activity_;
            mActivity = context_;
        }
        
        @Override
        public void handleMessage( Message msg_ )
        {
            switch( msg_.what )
            {
                case MSG_CHECK_MD5:
                {
                    Qlog.i( TAG, "handleMessage : MSG_CHECK_MD5" );
                    activity.m_text_view.setText( "正在检测文件完整性，请稍候" );
                    break;
                }
                case MSG_CHECK_MD5_ERROR:
                {
                    Qlog.i( TAG, "handleMessage : MSG_CHECK_MD5_ERROR" );
                    // Entering STATE_MD5_ERROR makes onClick treat the buttons as exit and
                    // redownload.
                    activity.m_dialog_cur_state = DialogState.STATE_MD5_ERROR;
                    activity.m_button_pass.setVisibility( View.VISIBLE );
                    activity.m_button_pass.setText( "重新下载" );
                    activity.m_text_view.setText( "您下载的文件以损坏!" );
                    activity.m_button_pass.setVisibility( View.VISIBLE );
                    activity.m_button_cancel.setText( "退出" );
                    break;
                }
                case MSG_UNPACK_BEGIN:
                {
                    Qlog.i( TAG, "handleMessage : MSG_UNPACK_BEGIN" );
                    activity.m_progress_bar.setVisibility( View.VISIBLE );
                    activity.m_text_view.setText( "解压中:0%" );
                    break;
                }
                case MSG_UNPACK_PERCENT:
                {
                    // Reads the int under "percent", which is 0 when the key is missing; 42 sets
                    // the bar to 42 and the text to the unpack label followed by "42%".
                    int percent = msg_.getData().getInt( "percent" );
                    activity.m_progress_bar.setProgress( percent );
                    
                    String str = String.format( "解压中:%d", percent );
                    activity.m_text_view.setText( str + "%" );
                    break;
                }
                case MSG_UNPACK_ERROR:
                {
                    Qlog.i( TAG, "handleMessage : MSG_UNPACK_ERROR" );
                    activity.m_progress_bar.setVisibility( View.GONE );
                    activity.m_text_view_dot.setVisibility( View.GONE );
                    activity.m_text_view.setText( "解压失败!" );
                    activity.m_button_cancel.setText( "退出" );
                    activity.m_button_pass.setVisibility( View.GONE );
                    // STATE_CANCELING with the second button hidden means the first click on the
                    // exit button stops the action and finishes.
                    activity.m_dialog_cur_state = DialogState.STATE_CANCELING;
                    break;
                }
                case MSG_UNPACK_FINISH:
                {
                    Qlog.i( TAG, "handleMessage : MSG_UNPACK_FINISH" );
                    // Opens the update popup, reports a begin event, then saves the first install
                    // time of the settings package to shared prefs.
                    SystemUpdateProxy.startPopupSystemUpdateActivity();
                    
                    HashMap map = new HashMap();
                    map.put( "state", "begin" );
                    QHStatAgent.onEvent( App.getAppCtx(), "mkiller_system_update", map );
                    
                    try
					{
						long installTime = App.getAppCtx().getPackageManager().getPackageInfo( "com.android.settings", 0 ).firstInstallTime;
						DefaultSharedPrefWrapper.get().setLong( "system_app_first_install_time", installTime );
						SimpleDateFormat x = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
						String s = x.format( new Date( installTime ) );
						Qlog.i( TAG, s ); 
					}
					catch( Exception e_ )
					{
						// Any failure reading the install time is only logged, so the activity
						// still finishes below.
						Qlog.i( TAG, "get package first install time error!" );
					}
					
                    mActivity.finish();
                    break;
                }
                
                case MSG_UI_REFRESH:
                {
                    // Cycles the dots one step per 300 ms tick: "" -> "." -> ".." -> "..." -> "".
                    String dot_str = ( String )activity.m_text_view_dot.getText();
                    if( dot_str.length() >= 3 )
                    {
                        activity.m_text_view_dot.setText( "" );
                    }
                    else
                    {
                        activity.m_text_view_dot.setText( dot_str + "." );
                    }
                    break;
                }
            }
        }
        
        Activity mActivity;
        
        private static final String UNPACK = "解压中:";
        Intent systemUpdateDialog;
    };
    
}
