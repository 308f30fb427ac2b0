/*
 * Looper thread that owns an UpdateThreadHandler. run creates the handler and notifies on lock;
 * waitForReady, called from another thread, waits on the same lock until the handler exists, then
 * posts message 0 to it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

class UpdateThread extends Thread {
	
	public Handler handler = null;
	public Object lock = null;
	
	final V5UpdateChecker updater;
	
	public UpdateThread(V5UpdateChecker aUpdater) {
		super();

		updater = aUpdater;
		
		lock = new Object();		
	}
	
	// blocks until the looper thread has created its handler, then triggers the toast
	public void waitForReady() {
		synchronized(lock) {
			try {
				// The loop covers both orders. If run has already set the handler and notified,
				// waiting is skipped; otherwise wait returns after the notify.
				while (handler == null) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void run() {

		Looper.prepare();

		// Assigned before the synchronized notify, so a waiter that wakes under the lock sees the
		// handler.
		handler = new UpdateThreadHandler(this, Looper.myLooper());

		synchronized (lock) {
			lock.notify();
		}
		Looper.loop();
	}
}
