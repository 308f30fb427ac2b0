/*
 * Maps each update state to one Action and dispatches on it. getInstance builds a single shared
 * table on first use and registers seven states. doEvent runs the first registered action whose
 * state equals the one given, passing the table itself, on the caller's thread. States with no
 * registered action are ignored.
 */
package com.qihoo.mkiller.systemupdate;

import com.qihoo.mkiller.app.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateTranslation {
	private final List m_list_transitions;
	public static UpdateTranslation g_update_translation_instance = null;
	/**
	 * Built once, when the class is initialised, from the application context.
	 */
	public static InfoDao g_DAO = new InfoDao(App.getAppCtx());

	public static enum State {
		ENTRY_MKILLER_START,
		ENTRY_FIX_FAILED,
		/**
		 * 启动v库
		 */
		STATE_CHECK_NEED_START_V5,
		/**
		 * 查询下载记录
		 */
		STATE_CHECK_RECORD,
		/**
		 * 检测系统升级是否成功
		 */
		STATE_CHECK_SYSTEM_UPDATE_SUCCESS,
		/**
		 * 检测历史下载记录对应的文件是否存在
		 */
		STATE_CHECK_DOWNLOAD_ZIP,
		STATE_IS_CONTINUE_DOWNLOAD,
		/**
		 * 检测下载条件限制
		 */
		STATE_CHECK_CONDITION_RESTRICTION,
		/**
		 * 开始下载更新操作
		 */
		STATE_START_DOWNLOAD,
		/**
		 * 下载完成
		 */
		STATE_DOWNLOAD_FINISH,
		/**
		 * 检测升级包并解压
		 */
		STATE_CHECK_AND_UNPACK,
		/**
		 * 拉起系统升级界面
		 */
		STATE_POPUP_SYSTEM_UPDATE_ACTIVITY,
		STATE_START_V5_SERVICE,
	}

	public static UpdateTranslation getInstance() {
		if(g_update_translation_instance == null) {
			g_update_translation_instance = new UpdateTranslation();
			// STATE_CHECK_NEED_START_V5 and STATE_START_V5_SERVICE each get their own
			// ActionStartV5Service instance.
			g_update_translation_instance.addTransition(State.STATE_CHECK_NEED_START_V5, new ActionStartV5Service());
			g_update_translation_instance.addTransition(State.STATE_IS_CONTINUE_DOWNLOAD, new ActionIsContinueDownload());
			g_update_translation_instance.addTransition(State.STATE_CHECK_CONDITION_RESTRICTION, new ActionCheckConditionRestriction());
			g_update_translation_instance.addTransition(State.STATE_START_DOWNLOAD, new ActionStartDownload());
			g_update_translation_instance.addTransition(State.STATE_START_V5_SERVICE, new ActionStartV5Service());
			g_update_translation_instance.addTransition(State.STATE_CHECK_AND_UNPACK, new ActionCheckUnpack());
			g_update_translation_instance.addTransition(State.STATE_POPUP_SYSTEM_UPDATE_ACTIVITY, new ActionPopupSystemActivity());
		}
		return g_update_translation_instance;
	}

	private void addTransition(State state, Action action) {
		m_list_transitions.add(new Transition(this, state, action));
	}

	public void doEvent(State state) {
		// Scans in registration order, and the break means only the first match runs, so a second
		// registration for the same state would never execute.
		for (final Iterator it = m_list_transitions.iterator(); it.hasNext();) {
			final Transition transition = (Transition)it.next();
			if (state == transition.m_state_cur_state) {
				transition.m_action_cur_action.execute(this);
				break;
			}
		}
	}

	public UpdateTranslation() {
		m_list_transitions = new ArrayList();
	}

	public static interface Action {
		public abstract void execute(UpdateTranslation update_translation);
	}

	/**
	 * Pairs a state with its action; the outer instance is stored too, but doEvent reads only the
	 * state and the action.
	 */
	class Transition {
		public State m_state_cur_state;
		public Action m_action_cur_action;
		final UpdateTranslation translation;
		
		Transition(UpdateTranslation updatetranslation, State state, Action action) {
			super();
			translation = updatetranslation;
			m_state_cur_state = state;
			m_action_cur_action = action;
		}
	}

	private static final String TAG = "UpdateTranslation";
}
