/*
 * Runs an update query when invoked as a dialog button callback and reports the outcome as Message
 * codes sent to MainFragment.handler. handle stores its arguments, loads a native library, builds
 * a NetQuery, sets its options, and sends a request body from buildRequestParams. After the reply,
 * the query object is destroyed. A reply is parsed into the UpdateInfo singleton, and the named
 * package is then checked with PackageUtil for installation, whitelisted signature or matching
 * signature digest.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;

import com.qihoo.antivirus.update.NetQuery;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo360.common.utils.NativeLoader;

import java.io.IOException;
import java.util.Locale;

public class UpdateChecker
implements DialogButtonCallback
{
    private static final boolean DEBUG = false;
    private static final String TAG = UpdateChecker.class.getSimpleName();
    /**
     * Set on each handle call and kept after it returns; nothing else in this class reads it.
     */
    public Context context;
    /**
     * Set on each handle call alongside context.
     */
    public DialogFactory listener;

    /**
     * Builds "key=value\r\n" lines for the app's package name, its versionName, a product name and
     * two fixed digest strings. The signature_md5 literal equals one of the SignatureWhitelist
     * entries.
     */
    private String buildRequestParams()
    {
        StringBuilder localStringBuilder = new StringBuilder();
        PackageInfo localPackageInfo = null;
        try
        {
            localPackageInfo = App.getInstance().getApplicationContext().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
            return localStringBuilder.append("pkg_name=").append(App.getInstance().getPackageName()).append("\r\n").append("ver=").append(localPackageInfo.versionName).append("\r\n").append("product=").append("mkiller").append("\r\n").append("pkg_md5=").append("0123456789abcdef0123456789abcdef").append("\r\n").append("signature_md5=").append("2731710b7b726b51ab58e8ccbcfeb586").append("\r\n").toString();
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
        }
        Logger.debug(TAG, "get apk version error!");
        return localStringBuilder.append("pkg_name=").append(App.getInstance().getPackageName()).append("\r\n").append("ver=").append(localPackageInfo.versionName).append("\r\n").append("product=").append("mkiller").append("\r\n").append("pkg_md5=").append("0123456789abcdef0123456789abcdef").append("\r\n").append("signature_md5=").append("2731710b7b726b51ab58e8ccbcfeb586").append("\r\n").toString();
    }

    /**
     * Always returns 0. The outcome reaches the UI only through message codes. What 1 means
     * depends on the path: a NetQuery that cannot be built, an IOException from parsing, or any
     * result other than 0 or a handled -8. Code 0 goes out when the reply names this app or a
     * package that is not installed. Code 2 goes out for another installed package whose signature
     * is whitelisted or matches. Code 3 goes out for -8 while pendingPrompt is set.
     */
    @Override
    public int handle(Context paramContext, DialogFactory paramDialogFactory)
    {
        this.context = paramContext;
        this.listener = paramDialogFactory;
        // Loaded before NetQuery is constructed; a failed construction sends code 1 and returns
        // without a query.
        NativeLoader.load(App.getInstance(), "update-jni-1.0.1.2002");
        NetQuery localNetQuery;
        try
        {
            localNetQuery = new NetQuery(App.getInstance());
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            localNetQuery = null;
            Message localMessage0 = new Message();
            localMessage0.what = 1;
            MainFragment.handler.sendMessage(localMessage0);
            return 0;
        }
        String str1 = ArchUtils.getArch(App.getInstance());
        if (str1 != null)
            localNetQuery.SetOption("1", str1);
        localNetQuery.SetOption("2", "1.3.0.1087");
        localNetQuery.SetOption("5", Build.MANUFACTURER);
        localNetQuery.SetOption("6", Build.MODEL);
        localNetQuery.SetOption("7", Build.VERSION.SDK);
        localNetQuery.SetOption("8", Build.VERSION.RELEASE);
        localNetQuery.SetOption("10", Locale.getDefault().toString());
        localNetQuery.SetOption("11", "mkiller");
        localNetQuery.SetOption("400", String.valueOf(17));
        localNetQuery.SetOption("401", String.valueOf(4));
        localNetQuery.SetOption("3", "1001");
        localNetQuery.SetOption("200", "http://conf.update.example/safe_update");
        String[] arrayOfString = new String[1];
        // Passes the request body, 30000 and a one-slot array. The reply text is read from its
        // first slot once the call returns.
        int j = localNetQuery.V5Update(buildRequestParams(), 30000, arrayOfString);
        // Destroyed right after the call, so everything below works only on the returned code and
        // the reply string.
        localNetQuery.Destroy();
        if (j == 0)
        {
            // A zero result with no reply text sends no message at all.
            if (arrayOfString[0] != null)
            {
                try
                {
                    UpdateInfo.getInstance().parseIni(arrayOfString[0]);
                    String str5 = UpdateInfo.getInstance().packageName;
                    boolean installed = PackageUtil.isInstalled(App.getInstance(), str5);
                    // The else branch covers both a reply naming this app itself and a package
                    // that is not installed.
                    if ((!str5.equals(App.getInstance().getPackageName())) && installed)
                    {
                        boolean whitelisted = PackageUtil.isSignatureWhitelisted(App.getInstance(), str5);
                        boolean signatureMatches = false;
                        try
                        {
                            signatureMatches = PackageUtil.getSignatureMd5(App.getInstance(), str5).equals(UpdateInfo.getInstance().signatureMd5);
                        }
                        catch (Exception localException)
                        {
                            // a missing signature counts as no match
                        }
                        // Another installed package whose signature is neither whitelisted nor
                        // matching sends no message.
                        if (whitelisted || signatureMatches)
                        {
                            Message localMessage3 = new Message();
                            localMessage3.what = 2;
                            MainFragment.handler.sendMessage(localMessage3);
                        }
                    }
                    else
                    {
                        Message localMessage1 = new Message();
                        localMessage1.what = 0;
                        MainFragment.handler.sendMessage(localMessage1);
                    }
                }
                catch (IOException localIOException)
                {
                    localIOException.printStackTrace();
                    Message localMessage4 = new Message();
                    localMessage4.what = 1;
                    MainFragment.handler.sendMessage(localMessage4);
                }
            }
        }
        else if ((j == -8) && (MainFragment.pendingPrompt))
        {
            MainFragment.pendingPrompt = false;
            Message localMessage2 = new Message();
            localMessage2.what = 3;
            MainFragment.handler.sendMessage(localMessage2);
        }
        else
        {
            Message localMessage2 = new Message();
            localMessage2.what = 1;
            MainFragment.handler.sendMessage(localMessage2);
        }
        return 0;
    }
}
