/*
 * Handler that keeps a download dialog and its activity; handleMessage reads the message code but
 * does nothing with it, so every message is ignored.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.downloader.ContinueDownloadDialog;

public class DialogHandler extends Handler
{
    
    Activity mActivity;
    
    final ContinueDownloadDialog mDialog;
    
    public DialogHandler(ContinueDownloadDialog dialog, Activity activity)
    {
        mDialog = dialog;
        mActivity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        int nMsgTag = msg.what;
    }
}
