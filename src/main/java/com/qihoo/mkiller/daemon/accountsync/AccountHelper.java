/*
 * Registers the app's own sync account with Android's account and sync framework, and removes it
 * again. addMobileSafeAccount turns the device-wide auto-sync switch on if it is off. It then adds
 * the account if no account of ACCOUNT_TYPE is named APP_NAME, requests an immediate sync, and
 * marks the account syncable for AUTHORITY with automatic and periodic sync.
 * removeMobileSafeAccount turns automatic and periodic sync off and removes the account, but only
 * when the same lookup finds it. Both return a boolean and turn any exception into false.
 */
package com.qihoo.mkiller.daemon.accountsync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 创建账户信息的辅助类
 */
public class AccountHelper {
    public static final String TAG = "AccountHelper";
    public static final boolean TESTCODE = true;
    public static final boolean TESTLOG = false;

    public static final String APP_NAME = "360手机急救箱";
    public static final String ACCOUNT_TYPE = "com.qihoo.mkiller.accountsync";
    public static final String AUTHORITY = "com.qihoo.mkiller.accountsync.syncproviderV1067";
    /**
     * addPeriodicSync takes its interval in seconds, so 60 asks for one sync a minute.
     */
    private static final long PERIODIC_SYNC = 60;

    /**
     * 为360手机急救箱增加SL同步账号
     * @return 增加成功，返回true；否则返回false
     */
    static public boolean addMobileSafeAccount(Context context) {
        boolean addMobileSafeAccountFlag = false;
        // The do/while(false) runs once so that break can jump straight to the return; a null
        // context returns false.
        do
        {
            if(context == null) break;
            try
            {
                // While the device-wide switch is off, no account's automatic or periodic syncs
                // run, so it is turned on before the per-account settings below.
                boolean autoSync = ContentResolver.getMasterSyncAutomatically();
                if(!autoSync)
                {
                    // 如果是处于未启用“后台数据”状态下，则强制开启后台数据
                    ContentResolver.setMasterSyncAutomatically(true);
                }

                // An Account is identified by its name and type, so this object matches the one
                // rebuilt in removeMobileSafeAccount.
                Account account = new Account(APP_NAME, ACCOUNT_TYPE);

                AccountManager accountManager = AccountManager.get(context);
                // The lookup ignores letter case, so an account whose name differs only in case
                // counts as present and no second account is added.
                if(!isMobilseSafeAccountExist(accountManager, APP_NAME))
                {
                    // 如果不存在 360手机急救箱 账号，则进行增加 应用名称账号 的操作
                    accountManager.addAccountExplicitly(account, "", null);
                }
                Bundle extras = new Bundle();
                // 增加手动检测同步
                extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                // 增加强制同步
                extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                // The MANUAL and EXPEDITED extras ask the framework to run this sync now. The
                // request is made before setIsSyncable and the automatic and periodic settings
                // below.
                ContentResolver.requestSync(account, AUTHORITY, extras);

                // 设置为 1 以允许同步
                ContentResolver.setIsSyncable(account, AUTHORITY, 1);
                // 开启自动同步
                ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
                // 添加周期性同步
                ContentResolver.addPeriodicSync(account, AUTHORITY, new Bundle(), PERIODIC_SYNC);
                // This line is reached only if every call above returned normally; any exception
                // goes to the catch and yields false.
                addMobileSafeAccountFlag = true;
            }
            catch(Exception e)
            {
                addMobileSafeAccountFlag = false;
            }
        }while(false);	// do
        return addMobileSafeAccountFlag;
    }

    /**
     * 查找应用名称账号是否存在
     */
    private static boolean isMobilseSafeAccountExist(AccountManager accountManager, String accountName)
    {
        boolean isExist = false;
        // A null manager or an empty name ends the search with false.
        do
        {
            if(accountManager == null) break;
            if(TextUtils.isEmpty(accountName)) break;
            // Only accounts of ACCOUNT_TYPE are searched, so an account with the same name but a
            // different type does not count.
            Account[] accounts = accountManager.getAccountsByType(AccountHelper.ACCOUNT_TYPE);
            if(accounts == null) break;
            for(Account a: accounts)
            {
                if(a == null) continue;
                // 忽略大小写
                if(accountName.equalsIgnoreCase(a.name))
                {
                    isExist = true;
                    // The first match ends the loop; null entries in the array were skipped above.
                    break;
                }
            }
        }while(false);	// do
        return isExist;
    }

    /**
     * 删除SL账号
     */
    static public boolean removeMobileSafeAccount(Context context) {
        boolean removeMobileSafeAccountFlag = false;
        do
        {
            if(context == null) break;
            // Success is set before the work, so the method returns true even when the account is
            // absent and nothing is removed; only an exception turns it back to false.
            removeMobileSafeAccountFlag = true;
            try
            {
                AccountManager accountManager = AccountManager.get(context);
                // 查找应用名称账号是否存在
                if(isMobilseSafeAccountExist(accountManager, APP_NAME))
                {
                    // 如果存在 360手机急救箱 账号，则进行移除 360手机急救箱 账号的操作
                    Account account = new Account(APP_NAME, ACCOUNT_TYPE);
                    // 禁用自动同步
                    ContentResolver.setSyncAutomatically(account, AUTHORITY, false);
                    // 移除周期性同步
                    ContentResolver.removePeriodicSync(account, AUTHORITY, new Bundle());
                    // 移除账号
                    accountManager.removeAccount(account, null, null);
                }
            }
            catch(Exception e)
            {
                removeMobileSafeAccountFlag = false;
            }
        }while(false);	// do
        return removeMobileSafeAccountFlag;
    }
}
