package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.qihoo.mkiller.daemon.ControlService;
import com.qihoo.mkiller.daemon.accountsync.AccountHelper;
import com.qihoo.mkiller.daemon.accountsync.SyncService;
import com.qihoo.mkiller.env.GlobalConfigProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import java.util.List;

/**
 * The account-sync keep-alive: the main screen adds the app's account with a periodic sync, the
 * sync framework binds the app's SyncService for that account's authority, which starts
 * ControlService; and the global config provider keeps values for the app's processes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest extends AppTestBase {

    @Test
    public void mainScreenAddsAccountWithPeriodicSync() throws Exception {
        Activity splash = startLauncher();
        idle(600);
        splash.findViewById(R.id.final_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.uidialog_right_button).performClick();
        idle(400);
        follow(splash);
        idle(100);

        Account[] accounts = AccountManager.get(app()).getAccountsByType(AccountHelper.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        Account account = accounts[0];
        assertTrue(ContentResolver.getSyncAutomatically(account, AccountHelper.AUTHORITY));
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, AccountHelper.AUTHORITY);
        assertEquals(1, syncs.size());
        assertEquals(60, syncs.get(0).period);
    }

    @Test
    public void syncBindsSyncServiceWhichStartsControlService() throws Exception {
        // the sync framework finds the adapter by its action and meta-data, for the account's authority
        Intent bind = new Intent("android.content.SyncAdapter").setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        XmlResourceParser xml = found.get(0).serviceInfo.loadXmlMetaData(app().getPackageManager(),
                "android.content.SyncAdapter");
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        String ns = "http://schemas.android.com/apk/res/android";
        assertEquals(AccountHelper.AUTHORITY, xml.getAttributeValue(ns, "contentAuthority"));
        assertEquals(AccountHelper.ACCOUNT_TYPE, xml.getAttributeValue(ns, "accountType"));
        assertNotNull("a provider holds the authority", app().getPackageManager()
                .resolveContentProvider(AccountHelper.AUTHORITY, 0));

        bind.setClassName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
        IBinder adapter = Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind);
        assertNotNull(adapter);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ControlService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void globalConfigProviderKeepsValues() {
        ContentResolver resolver = app().getContentResolver();
        Uri base = Uri.parse(GlobalConfigProvider.AUTHORITY_URI);
        final boolean[] notified = new boolean[1];
        resolver.registerContentObserver(base, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                notified[0] = true;
            }
        });
        ContentValues values = new ContentValues();
        values.put(GlobalConfigProvider.KEY_COLUMN, "some_key");
        values.put(GlobalConfigProvider.VALUE_COLUMN, "some value");
        resolver.insert(Uri.withAppendedPath(base, "some_key"), values);

        try (Cursor c = resolver.query(base, new String[] {"some_key", "missing_key"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("some value", c.getString(c.getColumnIndex(GlobalConfigProvider.VALUE_COLUMN)));
        }
        assertEquals("some value", resolver.getType(Uri.withAppendedPath(base, "some_key")));
        assertTrue("only the unhandled app list is announced", !notified[0]);

        values.put(GlobalConfigProvider.KEY_COLUMN, "unhandled_app_list");
        values.put(GlobalConfigProvider.VALUE_COLUMN, "com.example.a");
        resolver.insert(Uri.withAppendedPath(base, "unhandled_app_list"), values);
        assertTrue(notified[0]);
    }
}
