/*
 * Sync adapter that SyncService builds and exposes. AbstractThreadedSyncAdapter runs onPerformSync
 * on its own worker thread when a sync is due. That method returns at once, so each sync ends
 * without reading or writing any data.
 */
package com.qihoo.mkiller.daemon.accountsync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public class SyncAdapter extends AbstractThreadedSyncAdapter
{

	private static final String SYNC_MARKER_KEY = "com.example.android.samplesync.marker";
	private static final boolean NOTIFY_AUTH_FAILURE = true;
	private static final String TAG = "SyncAdapter";

	private final AccountManager	mAccountManager;
	private final Context	mContext;

	public SyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
		mContext = context;
		// The AccountManager is fetched once here and kept for the adapter's lifetime.
		mAccountManager = AccountManager.get(context);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult)
	{
	}

	private long getServerSyncMarker(Account account)
	{
		return 0;
	}

	private void setServerSyncMarker(Account account, long marker)
	{
	}
}
