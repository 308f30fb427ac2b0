/*
 * Installs the shared CrashHandler, kept in StatAgent.sessionManager, as the JVM default uncaught
 * exception handler, after giving it this task's context.
 */
package unnamed;

import android.content.Context;

final class InstallCrashHandlerTask extends BaseTask {
	final Context context;

	InstallCrashHandlerTask(Context context) {
		super(false);
		this.context = context;
	}

	@Override
	public final void run() {
		StatAgent.sessionManager = CrashHandler.getInstance();
		CrashHandler crashHandler = StatAgent.sessionManager;
		crashHandler.context = this.context;
		// The previous default is read before being replaced; read afterwards, it would already be
		// the CrashHandler itself.
		crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}
}
