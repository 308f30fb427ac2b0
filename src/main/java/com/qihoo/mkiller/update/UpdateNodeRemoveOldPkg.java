/*
 * Finds older builds of the app that are still installed and offers to uninstall them. start fills
 * oldPkgList through checkOldPkg. When that list is non-empty, it turns the dialog into a prompt
 * whose OK button runs deleteOldPkg on a worker thread. When the list is empty, it sends message
 * 16 to MainFragment.mUiHandler instead.
 */
package com.qihoo.mkiller.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.engine.DynRootManager;
import com.qihoo.mkiller.engine.RootProxy;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.SecurityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateNodeRemoveOldPkg implements IUpdateSession
{
    private static final String TAG = UpdateNodeRemoveOldPkg.class.getSimpleName();
    private static final boolean DEBUG = false;

    public DialogFactory mDialog;
    public Context mContext;

    /**
     * Result of the last checkOldPkg run, read later by the OK click handler.
     */
    public List oldPkgList;

    /**
     * Each entry is a package name and an MD5 digest joined by '|'; checkOldPkg skips any entry
     * that does not split into exactly two parts.
     */
    private String[] oldPkgArray =
    { "com.qihoo.mkiller|0123456789abcdef0123456789abcdef",
    "com.qihooooooo.mkiller|0123456789abcdef0123456789abcdef",
    "com.abc.mk|0123456789abcdef0123456789abcdef",
    "com.abcd.mk|0123456789abcdef0123456789abcdef",
    "com.v05021065.antivirustool|0123456789abcdef0123456789abcdef",
    "com.v05041066.antivirustool|0123456789abcdef0123456789abcdef",
    "com.v1067.antivirustool|0123456789abcdef0123456789abcdef",
    "com.v1078.mkiller|0123456789abcdef0123456789abcdef" };

    public List checkOldPkg()
    {
        List list = new ArrayList();
        // Installed apps keyed by package name, mapping to the APK path read below.
        Map installApps = ApkUtil.getInstalledApp(mContext, true, false);
        // When the running package name equals the first name in oldPkgArray, nothing is checked
        // and an empty list is returned.
        if (App.getAppCtx().getPackageName().equals("com.qihoo.mkiller") == false)
        {
            String[] array = oldPkgArray;
            int len = array.length;

            for (int i = 0; i < len; ++i)
            {
                // split takes a regex, so '|' is escaped; "com.abc.mk|<digest>" gives
                // ["com.abc.mk", "<digest>"].
                String[] splited = array[i].split("\\|");
                if (splited.length == 2)
                {
                    String oldPkg = splited[0];
                    String oldDigest = splited[1];

                    if (installApps.containsKey(oldPkg))
                    {
                        String apkpath = (String) installApps.get(oldPkg);
                        byte[] b = ApkUtil.getSignatureOfApk(mContext, apkpath);
                        String md5 = SecurityUtil.getMD5(b);
                        // A package is listed when either the ApkUtil signing check on it passes
                        // or its APK signature MD5 equals the stored digest.
                        if (ApkUtil.isQihooSigned(mContext, oldPkg) || oldDigest.equals(md5))
                        {
                            list.add(oldPkg);
                        }
                    }
                }
            }
        }

        return list;
    }

    public void deleteOldPkg(List list)
    {
        // With root, each listed package is removed through a shell pm uninstall, and a non-zero
        // result is retried with syncExec.
        if (DynRootManager.get().hasRoot())
        {
            Iterator itr = list.iterator();
            while (itr.hasNext())
            {
                String pkgname = (String) itr.next();
                RootProxy.exec("pm uninstall " + pkgname, "5000");

                int ret = RootProxy.exec("pm uninstall " + pkgname, "5000");
                if (ret != 0)
                {
                    RootProxy.syncExec("pm uninstall " + pkgname, "Success");
                }
            }
        }
        else
        {
            // Without root, only the first listed package is sent to the system uninstall screen;
            // start calls this only when the list has at least one entry.
            Uri packageURI = Uri.fromParts("package", (String) list.get(0), null);
            Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
            mContext.startActivity(intent);
        }
    }

    @Override
    public int start(Context context, DialogFactory dialog)
    {
        mContext = context;
        mDialog = dialog;

        // show previous update dialog
        oldPkgList = checkOldPkg();
        if (oldPkgList.size() > 0)
        {
            // The icon, its animation and any progress bar are hidden so only the prompt text and
            // buttons show.
            mDialog.mContentIcon.setVisibility(View.GONE);
            mDialog.mContentIcon.setAnimation(null);

            if (mDialog.mProgressBar != null)
            {
                mDialog.mProgressBar.setVisibility(View.GONE);
            }

            mDialog.setTitle(R.string.dialog_tips);
            mDialog.setMsg("发现旧版本，是否要删除");
            mDialog.mBtnOK.setText("确定");
            mDialog.mBtnOK.setVisibility(View.VISIBLE);

            mDialog.mBtnOK.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The root uninstall commands block, so they run off the UI thread.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            deleteOldPkg(oldPkgList);
                        }
                    }).start();
                    // The dialog closes at once, without waiting for the uninstall to finish.
                    mDialog.dismiss();
                }
            });

            mDialog.mBtnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
        else
        {
            // With no old package found, no dialog is shown.
            MainFragment.mUiHandler.sendEmptyMessage(16);
        }

        return 0;
    }

}
