/*
 * Turns the root server state from DynRootManager into a tip (text, visibility, clickability) and
 * passes it to a ServiceStateShowable. startObserverServiceState registers a state listener. Each
 * state change, activity resume, start or stop runs checkServiceState, which works out the state
 * and reacts only when it differs from lastState. On a change it resets the single shared
 * ServiceTipState, lets the optional ServiceStateActionListener fill it, falls back to
 * onSetTipViewTextInner if the listener declines, and then always hands it to the showable. Tip
 * taps take a similar listener-first path through onTipViewClicked.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.engine.DynRootManager;
import com.qihoo.mkiller.util.Qlog;

/**
 * 这个控件外包一层UI，这层UI变化右边行状文字反应服务状态
 */
public class ServiceCommonStateWidget
{
	private static final boolean DEBUG = false;
	private static final String TAG = ServiceCommonStateWidget.class.getSimpleName();

	public static final int STATE_NONE = 0;
	public static final int STATE_SYSTEM_COMPT = -1;
	/**
	 * ROOT访问失败 
	 */
	public static final int STATE_ROOT_FAILED = -7;

	public static final int STATE_ERR_UNKOWN = -10;
	public static final int STATE_X86_COMPT = -11;
	public static final int STATE_ROOT_DISABLE = -12;
	/**
	 * ROOT 可用,服务正在运行
	 */
	public static final int STATE_RUNNING = -8;
	/** the normal STATE of starting the service. */
	public static final int STATE_STARTING = -6;
	
	/** ROOT 可用,Shell服务器正在启动 */
	public static final int STATE_ROOT_SERVER_STARTING = -17;
	
	/** ROOT 可用,Shell服务器启动成功 */
	public static final int STATE_ROOT_SERVER_RUNNING = -18;

	/** MIUI 悬浮窗控制 **/
	public static final int STATE_MIUI_FLOAT_WINDOW_DISABLE = -19;
	public static final int STATE_FLYME_FLOAT_WINDOW_DISABLE = -21;
	public static final int STATE_EMOTION_FLOAT_WINDOW_DISABLE = -22;
	

	public static final String INTENT_EXTRA_FROM_BAR = "ext_from_bar";

	protected final Context orgContext;
	protected final Context applicationContext;
	/**
	 * When false, checkServiceState reports STATE_NONE instead of querying DynRootManager;
	 * lastState starts at Integer.MIN_VALUE, which no state constant uses, so the first check
	 * always fires callbacks.
	 */
	protected boolean isObserverState = false;
	// 上一次状态
	protected int lastState = Integer.MIN_VALUE;

	protected final ServiceStateShowable serviceStateShowable;
	protected String moduleServiceName;
	private RootServerStateChangedListener mRootServerStateChangedListener;
	/**
	 * Mutable tip record; reset clears state, visibility, text and clickability but leaves
	 * readableErrorCode as it was.
	 */
	public static class ServiceTipState
	{
		public String toString()
		{
			return "[STS] [s=" + state + " t=" + tipText + " v=" + tipViewVisible + " c=" + tipViewClickable + "]";
		}

		final void reset()
		{
			state = 0;
			tipViewVisible = false;
			tipText = null;
			tipViewClickable = false;
		}

		public int state;
		public int readableErrorCode;
		public boolean tipViewVisible;
		public boolean tipViewClickable;
		public CharSequence tipText;
	}

	public interface ServiceStateShowable
	{
		void onSetTipViewText(ServiceTipState tipState);
	}

	/**
	 * The same instance is reused for every change, so receivers see its fields overwritten on the
	 * next state change.
	 */
	private final ServiceTipState mServiceTipState = new ServiceTipState();

	public ServiceCommonStateWidget(Context orgContext, ServiceStateShowable serviceStateShowable, String moduleServiceName)
	{
		this.serviceStateShowable = serviceStateShowable;
		this.orgContext = orgContext;
		this.applicationContext = orgContext.getApplicationContext();
		this.moduleServiceName = moduleServiceName;
	}

	public void startObserverServiceState(ServiceStateActionListener serviceStateActionListener)
	{
		isObserverState = true;
		// Registering only when no listener exists keeps repeated start calls from adding
		// duplicate listeners to DynRootManager.
		if (mRootServerStateChangedListener == null)
		{
			mRootServerStateChangedListener = new RootServerStateChangedListener(this);
			DynRootManager.get().registerRootServerStateListener(mRootServerStateChangedListener);
		}

		this.serviceStateActionListener = serviceStateActionListener;
		checkServiceState();
	}

	public void stopObserverServiceState()
	{
		isObserverState = false;
		// With lastState reset, the checkServiceState below always sees STATE_NONE as a change, so
		// the showable receives a fresh, hidden STATE_NONE tip.
		lastState = Integer.MIN_VALUE;

		if (mRootServerStateChangedListener != null)
		{
			DynRootManager.get().unRegisterRootServerStateListener(mRootServerStateChangedListener);
			mRootServerStateChangedListener = null;
		}

		this.serviceStateActionListener = null;
		checkServiceState();
	}

	public int getState()
	{
		
		// If the "setting_root_successful_flag" pref is false and the root server state is 0,
		// STATE_ROOT_FAILED is returned. Otherwise the switch decides, so flag true with state 0
		// gives STATE_NONE, and state 4 gives STATE_ROOT_SERVER_RUNNING whatever the flag.
		int newState = STATE_ROOT_FAILED;
		int rootServerState = DynRootManager.get().getRootServerState();
		boolean isRootTimeOut = DefaultSharedPrefWrapper.get().getBoolean("setting_root_successful_flag", true);
		if (isRootTimeOut || (rootServerState != 0))
		{
			// root server states: 2 starting, 4 running, 8 root not usable
			switch(rootServerState)
			{
				case 4:
					newState = STATE_ROOT_SERVER_RUNNING;
					break;
				case 2:
					newState = STATE_ROOT_SERVER_STARTING;
					break;
				case 8:
					newState = STATE_ROOT_FAILED;
					break;
				default:
					newState = STATE_NONE;
					break;
			}			
		}
		return newState;
	}

	protected void checkServiceState()
	{

		int newState;
		if (isObserverState)
		{
			newState = getState();

		}
		else
		{
			newState = STATE_NONE;
		}

		Qlog.i("shine", "checkServiceState isObserverState = " + isObserverState + " newState = " + newState);
		// Skips all callbacks when the state has not changed, so repeated resumes don't redraw the
		// tip.
		if (newState != lastState)
		{
			lastState = newState;
			mServiceTipState.reset();
			mServiceTipState.state = newState;
			boolean isAccepted = false;
			if (serviceStateActionListener != null)
			{
				isAccepted = serviceStateActionListener.onShowServiceState(mServiceTipState);
			}

			if (!isAccepted)
			{
				onSetTipViewTextInner(mServiceTipState);
			}

			// The showable is notified even when the action listener accepted the state.
			serviceStateShowable.onSetTipViewText(mServiceTipState);
		}
	}

	protected ServiceStateActionListener serviceStateActionListener;

	public static interface ServiceStateActionListener
	{
		boolean onShowServiceState(ServiceTipState tipState);
		boolean onTipViewClick(int currState);
	}

	public void onTipViewClicked()
	{

		// Uses a fresh getState rather than lastState, so a tap acts on the current root state
		// even when not observing.
		int currState = getState();

		boolean isAccepted = false;
		if (serviceStateActionListener != null)
		{
			isAccepted = serviceStateActionListener.onTipViewClick(currState);
		}

		if (!isAccepted)
		{
			onTipViewClickInner(currState);
		}
	}

	protected boolean onTipViewClickInner(int currState)
	{
		boolean isAccepted = true;
		switch (currState)
		{
		case STATE_ROOT_FAILED:
		case STATE_ROOT_DISABLE:
			// Setting the flag true makes getState map the server state through the switch on
			// later checks. Starting an activity from a non-Activity context requires
			// FLAG_ACTIVITY_NEW_TASK.
			DefaultSharedPrefWrapper.get().setBoolean("setting_root_successful_flag", true);
			Intent intent = new Intent(orgContext, SuperModeActivity.class).putExtra(INTENT_EXTRA_FROM_BAR, true);
			if(!(orgContext instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			orgContext.startActivity(intent);
			break;

		// These states accept the tap without doing anything; any other state returns false.
		case STATE_ROOT_SERVER_STARTING:
		case STATE_X86_COMPT:
		case STATE_RUNNING:
		case STATE_STARTING:
		case STATE_SYSTEM_COMPT:
			break;
		default:
			isAccepted = false;
			break;
		}

		return isAccepted;
	}

	/**
	 * Fills the reset tip for known states. STATE_NONE is accepted with the reset values, that is
	 * hidden with no text. Starting states format starting_tip with moduleServiceName.
	 * checkServiceState ignores the returned value.
	 */
	protected boolean onSetTipViewTextInner(ServiceTipState stateTip)
	{
		boolean isAccepted = true;
		switch (stateTip.state)
		{
		case STATE_SYSTEM_COMPT:
		{
			stateTip.tipText = applicationContext.getString(R.string.is_single_core_device);
			stateTip.tipViewVisible = true;
		}
			break;

		case STATE_ROOT_SERVER_RUNNING:
		{
			stateTip.tipViewVisible = false;
		}
			break;
			
		case STATE_NONE:
			break;

		case STATE_RUNNING:
		{
			stateTip.tipViewVisible = false;
		}
			break;

		case STATE_ROOT_FAILED:
		case STATE_ROOT_DISABLE:
		{
			stateTip.tipText = applicationContext.getString(R.string.root_failed);
			stateTip.tipViewVisible = true;
			stateTip.tipViewClickable = true;
		}
			break;

		case STATE_X86_COMPT:
		{
			stateTip.tipText = applicationContext.getString(R.string.is_x86_device);
			stateTip.tipViewVisible = true;
			stateTip.tipViewClickable = false;
		}
			break;

		case STATE_STARTING:
		case STATE_ROOT_SERVER_STARTING:
		{
			stateTip.tipViewVisible = true;
			stateTip.tipText = applicationContext.getString(R.string.starting_tip, moduleServiceName);
		}
			break;

		default:
			isAccepted = false;
			break;
		}

		return isAccepted;
	}

	public void onActivityResume()
	{
		checkServiceState();
	}

	public void onActivityDestroy()
	{
		stopObserverServiceState();
	}
	
	/**
	 * newState is not used; checkServiceState reads the state again through getState.
	 */
	protected void onRootServerStateChangedInner(int newState)
	{
		checkServiceState();
	}
	/**
	 * Static nested class that holds only the widget reference passed in and forwards each
	 * callback to onRootServerStateChangedInner.
	 */
	private static class RootServerStateChangedListener implements DynRootManager.RootServerStateListener
	{
		final ServiceCommonStateWidget owner;
		RootServerStateChangedListener(ServiceCommonStateWidget owner)
		{
			this.owner = owner;
		}
		
		@Override
		public void onRootServerStateChanged(int newState)
		{
			owner.onRootServerStateChangedInner(newState);
		}
	}
}
