/*
 * Runs the network protection settings screen: a VPN switch in the title bar plus two dependent
 * switches, safe DNS and malicious URL interception. Each switch is persisted in
 * DefaultSharedPrefWrapper and pushed to the remote DefendService.myVpnService. Turning the VPN on
 * or off always ends in onActivityResult, whether it comes back from OpenVPNActivity or is called
 * directly from onClick. Other code can drive the views through the static mHandler, which is
 * cleared in onDestroy along with the static views it touches. After every VPN toggle the title
 * checkbox is disabled and handler message 0 re-enables it a second later.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.ui.support.MyRadioButton;
import com.qihoo.mkiller.ui.widget.TitleBar2;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.Utils;
import com.qihoo.mkiller.vpn.vpnserv;

public class SafeNetSettingActivity extends BaseActivity implements View.OnClickListener
{
	private static final String		TAG				= SafeNetSettingActivity.class.getSimpleName();

	private static final boolean	DEBUG			= false;

	/**
	 * Shared by startActivityForResult and the direct onActivityResult calls; the VPN is enabled
	 * only when this code arrives with RESULT_OK.
	 */
	private static final int		VPN_REQUEST_CODE	= 15;

	Context							mContext;
	Intent							mActivityIntent, mVpnIntent;

	/**
	 * Static so the static mHandler can reach them; onDestroy nulls them, and handleMessage
	 * ignores every message while either is null.
	 */
	static TitleBar2				titleBar;
	static CheckBoxPreference		m_safe_dns_switch			= null;
	CheckBoxPreference				m_malicious_url_hook_switch	= null;
	MyRadioButton					mRecommandDNS;
	private Intent					updateIntent;


	/**
	 * Updates the VPN and DNS switch views; the message code selects the action.
	 */
	public static Handler			mHandler					= null;


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Once these are null, any message still queued or posted later is dropped by the null
		// check in handleMessage.
		mHandler = null;
		titleBar = null;
		m_safe_dns_switch = null;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_net_setting);

		mContext = getApplicationContext();
		updateIntent = getIntent();

		titleBar = (TitleBar2) findViewById(android.R.id.title);
		titleBar.setImgTitleVisible(false);
		titleBar.setTitleText(getString(R.string.more_net));

		// Reading with a false default and writing the value back stores the key even on first
		// launch; the URL and DNS switches below do the same.
		boolean vpnSwitchVal = DefaultSharedPrefWrapper.get().getBoolean("setting_vpn_switch", false);
		DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_switch", vpnSwitchVal);
		titleBar.setChecked(vpnSwitchVal);

		titleBar.mLeftBtn.setOnClickListener(this);
		titleBar.mCheckBox.setOnClickListener(this);

		// url switch
		boolean urlSwitchVal = DefaultSharedPrefWrapper.get().getBoolean("setting_vpn_url_hook_switch", false);
		DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_url_hook_switch", urlSwitchVal);
		m_malicious_url_hook_switch = (CheckBoxPreference) this.findViewById(R.id.m_malicious_url_hook_switch);
		m_malicious_url_hook_switch.setChecked(urlSwitchVal);
		m_malicious_url_hook_switch.setOnClickListener(this);

		// safe DNS switch
		m_safe_dns_switch = (CheckBoxPreference) this.findViewById(R.id.m_safe_dns_switch);
		boolean vpnSafeDnsVal = DefaultSharedPrefWrapper.get().getBoolean("setting_vpn_safe_dns_switch", false);
		DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_safe_dns_switch", vpnSafeDnsVal);
		m_safe_dns_switch.setChecked(vpnSafeDnsVal);
		m_safe_dns_switch.setOnClickListener(this);

		this.mRecommandDNS = (MyRadioButton) this.findViewById(R.id.recommand_dns);
		this.mRecommandDNS.setOnClickListener(this);
		this.mRecommandDNS.setVisibility(View.GONE);

		// The two sub-switches are shown only while the VPN is on; onActivityResult shows and
		// hides them as the VPN is toggled.
		if (!vpnSwitchVal)
		{
			m_safe_dns_switch.setVisibility(View.GONE);
			m_malicious_url_hook_switch.setVisibility(View.GONE);
		}

		// A Handler built with no looper argument binds to the thread running onCreate, so
		// messages update the views on the UI thread.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (titleBar != null && m_safe_dns_switch != null)
				{
					switch (msg.what)
					{
					case 0:
						// Re-enables the title checkbox after the one-second lock set at the end
						// of onActivityResult.
						titleBar.mCheckBox.setEnabled(true);
						break;

					case 1:// stop vpn
						titleBar.mCheckBox.setChecked(false);
						m_safe_dns_switch.setVisibility(View.GONE);
						m_malicious_url_hook_switch.setVisibility(View.GONE);
						break;

					case 2:// disable dns
						m_safe_dns_switch.setEnabled(false);
						break;

					case 3:// enable DNS Switch
						m_safe_dns_switch.setEnabled(true);
						break;

					case 4:// open DNS Switch
						m_safe_dns_switch.setEnabled(true);
						m_safe_dns_switch.setChecked(true);
						DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_safe_dns_switch", true);
						break;

					case 5:// close DNS Switch
						m_safe_dns_switch.setEnabled(true);
						m_safe_dns_switch.setChecked(false);
						Toast.makeText(mContext.getApplicationContext(), getString(R.string.vpn_safe_only_in_wifi_and_service_running),
								Toast.LENGTH_SHORT).show();
						DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_safe_dns_switch", false);
						break;

					default:
						break;
					}
				}
			}
		};
	}//onCreate


	@Override
	protected void onResume()
	{
		super.onResume();
	}


	@Override
	public void onClick(View v)
	{
		int vId = v.getId();
		switch (vId)
		{
		case R.id.left_btn:
			finish();
			break;

		case R.id.check:
			// An unchecked title checkbox means the VPN is being turned off, which is handled as a
			// cancelled result.
			if (!titleBar.mCheckBox.isChecked())
			{
				onActivityResult(VPN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
				break;
			}

			// A non-null intent means the user has not yet granted VPN consent; OpenVPNActivity is
			// launched instead, and its result returns to onActivityResult with VPN_REQUEST_CODE.
			Intent intent = VpnService.prepare(this);
			if (intent != null)
			{
				startActivityForResult(new Intent(this, OpenVPNActivity.class), VPN_REQUEST_CODE);
			}
			else
			{
				boolean vpnSwitchStatus = titleBar.mCheckBox.isChecked();
				if (vpnSwitchStatus)
				{
					onActivityResult(VPN_REQUEST_CODE, Activity.RESULT_OK, null);
				}
				else
				{
					onActivityResult(VPN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
				}
			}
			break;

		case R.id.m_malicious_url_hook_switch:
		{
			// The view is flipped before the service call and flipped back if no service exists or
			// the remote call throws, so the pref is written only after a successful call.
			boolean bIsOn = m_malicious_url_hook_switch.isChecked();
			m_malicious_url_hook_switch.setChecked(!bIsOn);
			if (DefendService.myVpnService == null)
			{
				m_malicious_url_hook_switch.setChecked(bIsOn);
				break;
			}
			try
			{
				// open hook switch
				if (!bIsOn)
				{
					DefendService.myVpnService.setURLIntercept(true);
					DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_url_hook_switch", true);
				}
				else
				{
					DefendService.myVpnService.setURLIntercept(false);
					DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_url_hook_switch", false);
				}
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				m_malicious_url_hook_switch.setChecked(bIsOn);
			}
		}
			break;

		case R.id.m_safe_dns_switch:
		{
			// The switch stays disabled while DNS is being changed, which blocks repeated taps.
			m_safe_dns_switch.setEnabled(false);
			boolean bIsOn = m_safe_dns_switch.isChecked();

			if (!bIsOn)
			{
				// On success the switch stays disabled and unchecked here; in this class only
				// handler messages 3, 4 and 5 enable it again, and message 4 also checks it and
				// saves the pref.
				if (!SetDNS(true))
					m_safe_dns_switch.setEnabled(true);
			}
			else
			{
				// Turning off clears the pref and updates the view whatever SetDNS(false) returns.
				DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_safe_dns_switch", false);
				Reporter.getInstance(this).reportSingleForQdas("KEY_VPN_SAFE_DNS_SWITCH", "DNSSwitch", "close");
				SetDNS(false);

				m_safe_dns_switch.setEnabled(true);
				m_safe_dns_switch.setChecked(false);
			}
		}
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == VPN_REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
			// The pref is saved before the service call, so it reads true even when the service is
			// missing or throws.
			DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_switch", true);
			if (DefendService.myVpnService != null)
			{
				try
				{
					DefendService.myVpnService.setVPN(true);
				}
				catch (RemoteException e)
				{
					Qlog.e("shine", "", e);
				}
			}
			else
			{
				Qlog.i("shine", "DefendService.myVpnService == null");
			}

			// Both sub-switches become visible again, but their saved state is pushed to the
			// service only when Wi-Fi is available.
			m_safe_dns_switch.setVisibility(View.VISIBLE);
			// Safe DNS and URL intercept are only re-applied on Wi-Fi, even if their switches were
			// left on. As with setVPN, the service reference is null-checked first.
			if (DefendService.myVpnService != null && m_safe_dns_switch.isChecked() && Utils.checkWifiAvailable(App.getAppCtx()))
			{
				try
				{
					DefendService.myVpnService.setDNS(true);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
					Qlog.e("shine", "", e);
				}
			}

			m_malicious_url_hook_switch.setVisibility(View.VISIBLE);
			if (DefendService.myVpnService != null && m_malicious_url_hook_switch.isChecked() && Utils.checkWifiAvailable(App.getAppCtx()))
			{
				try
				{
					DefendService.myVpnService.setURLIntercept(true);
				}
				catch (RemoteException e)
				{
					Qlog.e("shine", "", e);
				}
			}
			Reporter.getInstance(this).reportSingleForQdas("KEY_VPN_SWITCH", "VPNSwitch", "open");
		}
		else
		{
			try
			{
				// setDNS and setURLIntercept are only called when myVpnService is not null.
				if (DefendService.myVpnService != null)
				{
					// DNS and URL interception are switched off before the VPN itself, and URL
					// interception only if its pref says it was on.
					DefendService.myVpnService.setDNS(false);
					boolean bURLSwitch = DefaultSharedPrefWrapper.get().getBoolean("setting_vpn_url_hook_switch", false);
					if (bURLSwitch)
						DefendService.myVpnService.setURLIntercept(false);
				}
			}
			catch (RemoteException e)
			{
				Qlog.e("shine", "", e);
			}
			DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_switch", false);
			if (DefendService.myVpnService != null)
			{
				try
				{
					DefendService.myVpnService.setVPN(false);
				}
				catch (RemoteException e)
				{
					Qlog.e("shine", "", e);
				}
			}
			else
				Qlog.i("shine", "DefendService.myVpnService == null");

			// The checkbox is unchecked here as well because this branch is also reached on
			// RESULT_CANCELED from OpenVPNActivity.
			titleBar.mCheckBox.setChecked(false);
			DefaultSharedPrefWrapper.get().setBoolean("setting_vpn_switch", false);
			m_safe_dns_switch.setVisibility(View.GONE);
			m_malicious_url_hook_switch.setVisibility(View.GONE);
			Reporter.getInstance(this).reportSingleForQdas("KEY_VPN_SWITCH", "VPNSwitch", "close");
		}

		// Locks the VPN switch for one second so it can't be toggled again while the change is
		// applied; message 0 unlocks it.
		titleBar.mCheckBox.setEnabled(false);
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}


	/**
	 * Returns the service's setDNS result, or false when there is no service or the remote call
	 * throws. When enabling, it first reports the up-to-four DNS entries from vpnserv.getNetDns if
	 * any is non-empty. For example, dns1 "a" and the rest empty give
	 * {"dns1":"a","dns2":"","dns3":"","dns4":""}.
	 */
	private boolean SetDNS(boolean bIsUse)
	{
		boolean bRet = false;
		if (DefendService.myVpnService != null)
		{
			try
			{
				if (bIsUse)
				{
					String sDns1 = vpnserv.getNetDns(1);
					String sDns2 = vpnserv.getNetDns(2);
					String sDns3 = vpnserv.getNetDns(3);
					String sDns4 = vpnserv.getNetDns(4);
					if (sDns1.isEmpty() == false || sDns2.isEmpty() == false || sDns3.isEmpty() == false || sDns4.isEmpty() == false)
					{
						StringBuilder sb = new StringBuilder("{\"dns1\":\"");
						sb.append(sDns1).append("\",\"dns2\":\"");
						sb.append(sDns2).append("\",\"dns3\":\"");
						sb.append(sDns3).append("\",\"dns4\":\"");
						sb.append(sDns4).append("\"}");
						Qlog.i("shine", "DNS list " + sb.toString());
						Reporter.getInstance(this).reportSingleForQdas("KEY_VPN_USER_DNS", "", sb.toString());
					}
				}
				bRet = DefendService.myVpnService.setDNS(bIsUse);
				return bRet;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}
}
