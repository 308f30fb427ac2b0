/*
 * Asks a remote service for system update download info on a background thread and hands the
 * result to SystemUpdateProxy. startV5 loads a native library, sets device options on a NetQuery,
 * and sends the CRLF-separated block built by getV5Param through V5Update. The reply text is
 * parsed by convert into Section objects; for a section with no size, convert makes a blocking
 * HTTP request to read it. When exactly one section comes back, it goes to setV5DownloadInfo and
 * the condition check starts. Otherwise succeed stays false and MyToast shows a failure toast from
 * a looper thread of its own.
 */
package com.qihoo.mkiller.systemupdate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.qihoo.antivirus.update.NetQuery;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.env.AppEnv;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.SystemUtils;
import com.qihoo360.common.file.NativeLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

public class ActionStartV5Service implements UpdateTranslation.Action
{
    /**
     * Native library name that startV5 loads before it creates and uses the NetQuery.
     */
    public static final String UPDATE_LIB_NAME = "update-jni-1.0.1.2002";
    public static final String TAG = "V5";

    /**
     * One section of the server reply. Each field holds the raw string value of its key, or null
     * when the key is absent, except m_str_size, which convert may fill from the HTTP content
     * length.
     */
    public final class Section
    {
        public String m_str_section_name;

        public String m_str_url;
        public String m_str_size;
        public String m_str_need_size;
        public String m_str_md5;
        public String m_str_json_download_path;
        public String m_str_json_unpack_path;
        public String m_str_json_popup_activity;
        public String m_str_json_description;
    }

    /**
     * Ignores the translation and only starts the background thread, so this returns at once.
     */
    @Override
    public void execute(UpdateTranslation translation_)
    {
        startV5();
    }

    /**
     * A thread with its own Looper so a Toast can be shown from a worker thread. Callers must call
     * start() before show(), because show() waits on m_obj_token until run() has created
     * m_handler.
     */
    class MyToast extends Thread
    {
        public MyToast()
        {
            m_obj_token = new Object();
        }
        
        public void show()
        {
            synchronized( m_obj_token )
            {
                try
                {
                    // the looper thread may already have signalled before we got here
                    while( m_handler == null )
                    {
                        m_obj_token.wait();
                    }
                }
                catch( InterruptedException e_ )
                {
                    e_.printStackTrace();
                }
                
                // The empty message is handled on MyToast's looper, so the toast is created there
                // and not on the caller's thread.
                m_handler.sendEmptyMessage( 0 );
            }
        }
        
        @Override
        public void run()
        {
            // Looper.prepare must come before the Handler is built, because the Handler binds to
            // this thread's looper.
            Looper.prepare();
            
            m_handler = new Handler( Looper.myLooper() )
            {
                @Override
                public void handleMessage( Message msg_ )
                {
                    Toast.makeText( App.getAppCtx(), "无法获得升级文件", Toast.LENGTH_LONG ).show();
                }
            };
            
            // The notify happens after m_handler is assigned, and show() rechecks m_handler in its
            // loop, so a notify sent before show() starts waiting is not lost.
            synchronized( m_obj_token )
            {
                m_obj_token.notify();
            }
            
            // Blocks this thread, dispatching queued messages to handleMessage.
            Looper.loop();
        }
        
        /**
         * Set once by run(). show() waits while it is null.
         */
        public Handler m_handler = null;
        public Object m_obj_token = null;
    }
    /**
     * Looks up the Properties that convert stored for section_ and returns key_'s value. Returns
     * null when the section or the key is missing.
     */
    private String getJsonFromSecion( HashMap map_, String section_, String key_ )
    {
        Properties pro_temp= (Properties)map_.get( section_ );
        if( pro_temp != null )
        {
            return pro_temp.getProperty( key_ );
        }
        return null;
    }
    
    /**
     * Builds the V5Update request body as CRLF-terminated lines: seven key=value fields from
     * SystemUpdateProxy, then the bare cid with no key name, then the product line.
     */
    final String getV5Param()
    {
        String param = "";
        
        String brand = SystemUpdateProxy.getSystemUpdateInstance().m_str_brand;
        String board = SystemUpdateProxy.getSystemUpdateInstance().m_str_board;
        String model = SystemUpdateProxy.getSystemUpdateInstance().m_str_model;
        String ui_type = SystemUpdateProxy.getSystemUpdateInstance().m_str_ui_type;
        // Free internal storage is kept as a gigabyte float string and truncated to whole
        // megabytes, e.g. "1.5" -> 1536.0 -> 1536.
        int internal_space = 
        		(int) ( Float.parseFloat( SystemUpdateProxy.getSystemUpdateInstance().m_str_internal_storage_free_size_float_g ) *1024.0f );
        String sdk = SystemUpdateProxy.getSystemUpdateInstance().m_str_sdk;
        String ver = SystemUpdateProxy.getSystemUpdateInstance().m_str_mkiller_version;
        
        int cid = AppEnv.getCid( App.getAppCtx() );
        String s_cid = String.valueOf( cid );
        String url_param_common = s_cid + "\r\n";
        
        param += "brand=" + brand + "\r\n"
        	+ "board=" + board + "\r\n" 
        	+ "model=" + model + "\r\n" 
        	+ "ui_type=" + ui_type + "\r\n" 
        	+ "internal_space=" + String.valueOf( internal_space ) + "\r\n" 
        	+ "sdk=" + sdk + "\r\n" 
        	+ "ver=" + ver + "\r\n";
        
        param += url_param_common;
        
        param += "product=mkiller_download" + "\r\n";

        return param;
    }
    
    /**
     * Parses INI-style text. [name] lines open a section; key=value lines inside a section go into
     * that section's Properties; blank, # and ; lines are skipped. It then builds one Section per
     * distinct name, in HashMap iteration order rather than text order.
     */
    final ArrayList convert( String message_, Charset charset_ ) throws IOException
    {
        String file_content = message_;
        
        ByteArrayInputStream is = new ByteArrayInputStream(  file_content.getBytes() );
        InputStreamReader isr = new InputStreamReader( is, charset_ );
        BufferedReader reader = new BufferedReader( isr );
        
        String line = "";

        String section = null;

        HashMap map = new HashMap();
        Properties currentSection_prop = null;
        ArrayList array_ret = new ArrayList();
        
        while( ( line = reader.readLine() ) != null )
        {
            String item = line.trim();// remove leading and trailing whitespace

            if( item.length() == 0 )
                continue;// blank line
            if( item.startsWith( "#" ) )
                continue;// comment
            if( item.startsWith( ";" ) )
                continue;// comment
            if( line.startsWith( "[" ) )
            {
                // A header whose only ']' is not at the end, such as "[a]b", clears section, so
                // key lines are dropped until the next valid header.
                if( !item.endsWith( "]" ) || item.indexOf( "]" ) != item.length() - 1 )
                {
                    section = null;
                    continue;
                }
                // "[main]" gives "main". A repeated header reuses the same Properties, so the two
                // sections merge.
                section = item.substring( 1, item.length() - 1 );

                continue;
            }
            if( section != null )
            {
                // Only the first '=' splits the line, so "url=a?b=c" gives key "url" and value
                // "a?b=c". The untrimmed line is used, so spaces around the key and value are
                // kept.
                int keyEnd = line.indexOf( '=' );
                if( keyEnd == -1 )
                    continue;// not a key=value line
                String key = line.substring( 0, keyEnd );
                String value = line.substring( keyEnd + 1 );

                if( key == null || value == null )
                    continue;

                currentSection_prop = (Properties)map.get( section );

                if( currentSection_prop == null )
                {
                    currentSection_prop = new Properties();
                    map.put( section, currentSection_prop );
                }
                // A later duplicate key in the same section overwrites the earlier value.
                currentSection_prop.setProperty( key, value );
            }
        }
        reader.close();

        {
            Iterator uuids_iter = map.keySet().iterator();
            while( uuids_iter.hasNext() )
            {
                Section section_info = new Section();

                section_info.m_str_section_name = (String)uuids_iter.next();
                section_info.m_str_url = getJsonFromSecion( map, section_info.m_str_section_name, "url" );
                section_info.m_str_md5 = getJsonFromSecion( map, section_info.m_str_section_name, "md5" );
                section_info.m_str_size = getJsonFromSecion( map, section_info.m_str_section_name, "size" );
                section_info.m_str_need_size = getJsonFromSecion( map, section_info.m_str_section_name, "need_size" );
                
                section_info.m_str_json_download_path = getJsonFromSecion( map, section_info.m_str_section_name, "download_path" );
                section_info.m_str_json_unpack_path = getJsonFromSecion( map, section_info.m_str_section_name, "unpack_path" );
                section_info.m_str_json_popup_activity = getJsonFromSecion( map, section_info.m_str_section_name, "popup_activity" );
                section_info.m_str_json_description = getJsonFromSecion( map, section_info.m_str_section_name, "description" );
                
                // no size given: take it from the server's content length
                if( section_info.m_str_size == null || section_info.m_str_size.equals("") )
                {
                    // This opens a network connection while parsing, with 3-second connect and
                    // read timeouts. IOExceptions from here propagate to the caller.
                    URL url = new URL( section_info.m_str_url );
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout( 3 * 1000 );
                    conn.setReadTimeout( 3 * 1000 );
                    // setFollowRedirects is static, so it changes the default for every
                    // HttpURLConnection created later in the process, not just this one.
                    HttpURLConnection.setFollowRedirects( true ); //重定向
                    
                    conn.setRequestProperty( "Connection", "keep-alive" );
                    conn.setRequestProperty( "User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36" );
                    conn.setRequestProperty( "Accept-Encoding", "gzip, deflate, sdch" );
                    conn.setRequestProperty( "Accept-Language", "zh-CN,zh;q=0.8" );
                    conn.setRequestProperty( "HeaderEnd", "CRLF" );
                    
                    try
                    {
                        // Only a 200 response sets the size. getContentLength returns -1 when the
                        // length is unknown, which is stored as "-1"; any other response code
                        // leaves the size null or empty.
                        if( conn.getResponseCode() == 200 )
                        {
                            section_info.m_str_size = String.valueOf( conn.getContentLength() );
                        }
                    }
                    finally
                    {
                        // Runs in finally, so the connection is released even when getResponseCode
                        // throws.
                        conn.disconnect();
                    }
                }
                
            	array_ret.add( section_info );
            }
        }
        
        return array_ret;
    }
    
	/**
	 * All the work runs on a new thread. The do/while(false) block lets every step fall through to
	 * the single succeed check at the end.
	 */
	private void startV5()
    {
		new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                boolean succeed = false;
                do
                {
		            NativeLoader.load( App.getAppCtx(), UPDATE_LIB_NAME );
		            
		            NetQuery netQuery = new NetQuery( App.getAppCtx() );
		            
		            {
			            String imei = SystemUtils.getImei( App.getAppCtx() );
			            // The IMEI option is set only when one is available; every other option is
			            // always set.
			            if( imei != null )
			            	netQuery.SetOption( "1", imei );
			            netQuery.SetOption( "2", "1.3.0.1090" );
			            netQuery.SetOption( "5", android.os.Build.MANUFACTURER );
			            netQuery.SetOption( "6", android.os.Build.MODEL );
			            netQuery.SetOption( "7", android.os.Build.VERSION.SDK );
			            netQuery.SetOption( "8", android.os.Build.VERSION.RELEASE );
			            netQuery.SetOption( "10", Locale.getDefault().toString() );
			            netQuery.SetOption( "11", "mkiller_download" );
			            netQuery.SetOption( "400", String.valueOf(17) );
			            netQuery.SetOption( "401", String.valueOf(4) );
			            netQuery.SetOption( "3", "1001" );
			            netQuery.SetOption( "200", "http://config.example/safe_update" );
		            }
		            
		            String[] out_V5Config = new String[1];
		            int rsv = 0;
		            {
		            	String v5_param = getV5Param();
		            	Qlog.i( TAG, "v5 param : " + v5_param );
			            // V5Update fills out_V5Config[0] with the reply text, and a return value
			            // of 0 is taken as success.
			            rsv = netQuery.V5Update( v5_param, 30000, out_V5Config );
		            }
		            // The NetQuery is released before parsing; after this point only
		            // out_V5Config[0] is used.
		            netQuery.Destroy();
		            
		            if( rsv == 0 )
		            {
		            	if( out_V5Config[0] != null )
		            	{
		            		try
							{
		            			Qlog.i( TAG, "our setting : " );
		            			Qlog.i( TAG, out_V5Config[0] );
		            			
					            ArrayList array_section_update = null;
		                		array_section_update = convert( out_V5Config[0], Charset.forName( "UTF-8" ) );
					            
					            // Exactly one section is required. Zero or several are only logged
					            // and leave succeed false.
					            if( array_section_update.size() == 1 )
					            {
					                Section emu = (Section)array_section_update.get( 0 );
					                
					                // succeed takes setV5DownloadInfo's result, but
					                // startCheckConditionRestriction is called whatever that
					                // result is.
					                succeed = SystemUpdateProxy.getSystemUpdateInstance().setV5DownloadInfo( emu );
					                
					                SystemUpdateProxy.startCheckConditionRestriction();
					              
					                Qlog.i( TAG, "start download" );
					            }
					            else
					            {
					            	Qlog.i( TAG, "error! v5 return section != 1" );
					            }
							}
							catch( IOException e_ )
							{
								e_.printStackTrace();
							}
		            	}
		            }
                }
                while( false );
                
				// Reached with succeed false on a nonzero rsv, a null reply, an IOException, a
				// wrong section count or a rejected section. start() must come before show(),
				// since show() waits for the handler that run() creates.
				if( !succeed )
	            {
	            	MyToast t = new MyToast();
	            	t.start();
	            	t.show();
	            }
            }
        } ).start();
    }
}
