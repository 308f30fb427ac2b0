/*
 * Broadcasts inside this process only (the role of the support library's LocalBroadcastManager):
 * a sent intent goes to each registered receiver whose filter matches it, delivered on the main
 * thread after sendBroadcast returns.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BroadcastHub {
    private static final String TAG = "BroadcastHub";
    private static BroadcastHub sInstance;

    private final Context appContext;
    private final Handler mainHandler;
    private final ArrayList<Entry> entries = new ArrayList<Entry>();

    private static class Entry {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Entry(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private BroadcastHub(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized BroadcastHub getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BroadcastHub(context);
        }
        return sInstance;
    }

    public synchronized void register(BroadcastReceiver receiver, IntentFilter filter) {
        entries.add(new Entry(receiver, filter));
    }

    public synchronized void unregister(BroadcastReceiver receiver) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).receiver == receiver) {
                entries.remove(i);
            }
        }
    }

    /** True when at least one receiver matched. */
    public boolean sendBroadcast(final Intent intent) {
        final ArrayList<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
        synchronized (this) {
            for (Entry e : entries) {
                if (e.filter.match(appContext.getContentResolver(), intent, false, TAG) >= 0) {
                    targets.add(e.receiver);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver r : targets) {
                    synchronized (BroadcastHub.this) {
                        boolean stillRegistered = false;
                        for (Entry e : entries) {
                            if (e.receiver == r) {
                                stillRegistered = true;
                                break;
                            }
                        }
                        if (!stillRegistered) {
                            continue;
                        }
                    }
                    r.onReceive(appContext, new Intent(intent));
                }
            }
        });
        return true;
    }
}
