/*
 * Account authenticator for the sync account type. addAccount answers with a Bundle holding an
 * Intent for MainActivity, and the caller's response object travels inside that Intent.
 * confirmCredentials, getAuthToken, getAuthTokenLabel and updateCredentials return null,
 * hasFeatures reports false, and editProperties throws.
 */
package com.qihoo.mkiller.daemon.accountsync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.mkiller.ui.index.MainActivity;

/**
 * Authenticator class
 */
class Authenticator extends AbstractAccountAuthenticator
{
	private static final String	TAG	= "Authenticator";
	private final Context mContext;

	public Authenticator(Context context)
	{
		super(context);
		mContext = context;
	}

	/**
	 * Returns an Intent that starts MainActivity for the addAccount request.
	 */
	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options)
	{
		final Bundle bundle = new Bundle();
		// The Bundle key "intent" and the extra key "accountAuthenticatorResponse" are the values
		// of AccountManager.KEY_INTENT and KEY_ACCOUNT_AUTHENTICATOR_RESPONSE.
		final Intent intent = new Intent(mContext,
				MainActivity.class);

		intent.putExtra("accountAuthenticatorResponse", response);
		bundle.putParcelable("intent", intent);
		return bundle;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options)
	{
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
	{
		// Every call to editProperties ends in this exception instead of returning a result
		// Bundle.
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options)
	{
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType)
	{
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features)
	{
		final Bundle result = new Bundle();
		// KEY_BOOLEAN_RESULT set to false tells the caller the account lacks the requested
		// features, whatever features were asked for.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options)
	{
		return null;
	}
}
