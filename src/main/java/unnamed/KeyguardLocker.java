/*
 * Keeps one process-wide object that turns the device's lock screen off and back on through the
 * KeyguardManager lock API. On creation the instance takes the global App context, looks up the
 * keyguard service and builds its exit callback once. disableKeyguard requests a secure exit and
 * disables the keyguard at most once until reenableKeyguard restores it, with the keyguardDisabled
 * flag guarding each direction. resetKeyguard runs the two calls in that order.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.qihoo.mkiller.app.App;

public class KeyguardLocker {
    private static final boolean DEBUG = false;
    private static KeyguardLocker instance = null;
    private static final String TAG = KeyguardLocker.class.getSimpleName();
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    private KeyguardManager keyguardManager;
    private PowerManager powerManager;
    private KeyguardManager.OnKeyguardExitResult exitListener;
    /**
     * Set to true by KeyguardExitCallback on any exit result, whether or not it succeeded.
     */
    private boolean exitPending = false;
    private boolean keyguardDisabled = false;
    private Context context;

    class KeyguardExitCallback implements KeyguardManager.OnKeyguardExitResult {
        final KeyguardLocker owner;

        KeyguardExitCallback(KeyguardLocker owner) {
            this.owner = owner;
        }

        @Override
        public void onKeyguardExitResult(boolean success) {
            this.owner.exitPending = true;
        }
    }

    private KeyguardLocker() {
        this.context = null;
        this.context = App.getContext();
        initServices();
    }

    public static synchronized KeyguardLocker getInstance() {
        KeyguardLocker keyguardLocker;
        synchronized (KeyguardLocker.class) {
            if (instance == null) {
                instance = new KeyguardLocker();
            }
            keyguardLocker = instance;
        }
        return keyguardLocker;
    }

    private void initServices() {
        this.keyguardManager = (KeyguardManager) this.context.getSystemService("keyguard");
        this.exitListener = new KeyguardExitCallback(this);
    }

    /**
     * A second call while already disabled does nothing. The KeyguardLock is created lazily and
     * tagged with the class name.
     */
    public synchronized void disableKeyguard() {
        if (this.keyguardManager == null) {
            Logger.error(TAG, "cannot get keyguard service.");
        } else if (!this.keyguardDisabled) {
            this.keyguardManager.exitKeyguardSecurely(this.exitListener);
            if (this.keyguardLock == null) {
                this.keyguardLock = this.keyguardManager.newKeyguardLock(KeyguardLocker.class.getSimpleName());
            }
            this.keyguardLock.disableKeyguard();
            this.keyguardDisabled = true;
        }
    }

    public synchronized void reenableKeyguard() {
        if (this.keyguardLock == null) {
            Logger.warn(TAG, "no keyguard");
        } else {
            if (this.keyguardDisabled) {
                this.keyguardLock.reenableKeyguard();
                this.keyguardDisabled = false;
            }
            // Clearing the lock makes the next disableKeyguard create a fresh one.
            this.keyguardLock = null;
        }
    }

    /**
     * This method is not synchronized itself, so another thread can run between the two
     * synchronized calls.
     */
    public void resetKeyguard() {
        reenableKeyguard();
        disableKeyguard();
    }
}
