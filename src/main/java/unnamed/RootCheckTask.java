/*
 * Runs the super mode root check in the background. onPreExecute clears the old result dialog and
 * shows a cancellable loading dialog, runInBackground waits on this object for the root manager's
 * state to settle and maps it to a result code, and notifyResult turns that code into handler
 * messages. onRootCodeChanged and signal call notifyAll to cut the waits short, and
 * finishRootCheck closes the loading dialog and unregisters this listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.dialog.QihooLoadingAnimView;
import com.qihoo.mkiller.ui.index.SuperModeActivity;

public class RootCheckTask extends AsyncJob implements DialogInterface.OnCancelListener, RootStateListener {
    /**
     * Result codes passed from the background loop to notifyResult; RESULT_NO_ROOT is the default
     * when no other case applies.
     */
    private static final int RESULT_GRANTED = 0;
    private static final int RESULT_NO_NETWORK = 1;
    private static final int RESULT_NO_ROOT = 2;
    final SuperModeActivity activity;
    private volatile boolean cancelled;

    private RootCheckTask(SuperModeActivity superModeActivity) {
        this.cancelled = false;
        this.activity = superModeActivity;
    }

    public RootCheckTask(SuperModeActivity superModeActivity, SuperModeFilter superModeFilter) {
        this(superModeActivity);
    }

    /**
     * The generic AsyncJob hooks only cast their arrays and forward to the typed methods below.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return runInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishRootCheck((Void) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        publishRootProgress((Integer[]) values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Dropping the stored result dialog makes SuperModeHandler build a fresh one for this run.
        SuperModeActivity.setSuperModeTask(activity, null);
        if (SuperModeActivity.getLoadingDialog(activity) == null) {
            SuperModeActivity.setLoadingDialog(activity, new Dialog(activity,
                    R.style.av_dialog));
            SuperModeActivity.getLoadingDialog(activity).setContentView(
                    R.layout.supermode_progress_dialog);
            if (!RootManager.hasSuBinary()) {
                ((QihooLoadingAnimView) SuperModeActivity.getLoadingDialog(activity).findViewById(
                        R.id.loading)).setText(App.a()
                                .getString(R.string.try_non_root_super_mode));
            }
            SuperModeActivity.getLoadingDialog(activity).setCanceledOnTouchOutside(false);
            SuperModeActivity.getLoadingDialog(activity).setOnCancelListener(this);
        }
        if (!SuperModeActivity.getLoadingDialog(activity).isShowing()) {
            SuperModeActivity.getLoadingDialog(activity).show();
        }
    }

    protected Void runInBackground(Void... voids) {
        int outcome = RESULT_NO_ROOT;
        // State 4 is already treated as granted, so the whole wait is skipped.
        if (SuperModeActivity.getRootManager(activity).getRootState() != 4) {
            synchronized (this) {
                try {
                    // An initial wait of up to 5 s before polling; a notifyAll from
                    // onRootCodeChanged or signal ends it early, and interrupts are ignored.
                    this.wait(5000);
                } catch (InterruptedException e) {
                }
            }

            // poll the root state until it settles, waking early when the listener signals
            while (true) {
                // The loop has no step limit: it exits only when the state reaches 4 or 8, so any
                // other state keeps the worker running.
                int state = SuperModeActivity.getRootManager(activity).getRootState();

                // State 2 is re-read every second by sleeping, skipping the 5 s wait below.
                if (state == 2) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // State 0 starts the root service and then falls through to the 5 s wait before
                // the next read.
                if (state == 0) {
                    RootManager.startRootService();
                }

                if (state == 4) {
                    outcome = RESULT_GRANTED;
                    break;
                }

                // State 8 ends the loop without root: the id command output is only logged, and
                // the outcome becomes RESULT_NO_NETWORK when the device is offline and has no su
                // binary, otherwise it stays RESULT_NO_ROOT.
                if (state == 8) {
                    String result = RootManager.getInstance().runCommandForOutput("id", "5");
                    if (result != null) {
                        Logger.debug(SuperModeActivity.getTag(), "[checkRoot] id=" + result);
                        if (result.toLowerCase().indexOf("root") >= 0) {
                        }
                    }
                    if (!DialogUtils.isNetworkConnected(activity)
                            && !RootManager.hasSuBinary()) {
                        outcome = RESULT_NO_NETWORK;
                    }
                    break;
                }

                // Any other state waits up to 5 s or until a root code change notifies this
                // object.
                synchronized (this) {
                    try {
                        this.wait(5000);
                    } catch (InterruptedException e2) {
                    }
                }
            }
        } else {
            outcome = RESULT_GRANTED;
        }
        notifyResult(new Integer[] {
            Integer.valueOf(outcome)
        });
        return null;
    }

    @Override
    public void onRootCodeChanged(int statusCode) {
        synchronized (this) {
            this.notifyAll();
        }
    }

    protected void finishRootCheck(Void result) {
        super.onPostExecute(result);
        DialogUtils.dismiss(SuperModeActivity.getLoadingDialog(activity));
        SuperModeActivity.setStartTask(activity, null);
        SuperModeActivity.refreshStatus(activity, false);
        SuperModeActivity.getRootManager(activity).removeListener(this);
    }

    // sends the handler message that matches the check result
    private void notifyResult(Integer... values) {
        // Nothing is sent if the loading dialog was cancelled, the array is empty or the activity
        // is finishing, so no dialog is raised on a closing screen.
        if (!cancelled && values != null && values.length != 0 && !activity.isFinishing()) {
            switch (values[0].intValue()) {
                case RESULT_GRANTED:
                    DeviceRomHelper.getInstance().resetAutoStartChecked();
                    // For a granted result the tips view status picks the messages: -10 sends 3
                    // only, -22 sends 3 then 6, -21 sends 3 then 5, -19 sends 3 then 4, and any
                    // other code sends nothing.
                    int i = SuperModeActivity.getTipsView(this.activity).getState();
                    if (i != -10) {
                        if (i != -22) {
                            if (i != -21) {
                                if (i == -19) {
                                    SuperModeActivity.getHandler(this.activity).sendEmptyMessage(3);
                                    SuperModeActivity.getHandler(this.activity).sendEmptyMessage(4);
                                    return;
                                }
                                return;
                            } else {
                                SuperModeActivity.getHandler(this.activity).sendEmptyMessage(3);
                                SuperModeActivity.getHandler(this.activity).sendEmptyMessage(5);
                                return;
                            }
                        }
                        SuperModeActivity.getHandler(this.activity).sendEmptyMessage(3);
                        SuperModeActivity.getHandler(this.activity).sendEmptyMessage(6);
                        return;
                    } else {
                        SuperModeActivity.getHandler(this.activity).sendEmptyMessage(3);
                        return;
                    }
                case RESULT_NO_NETWORK:
                    SuperModeActivity.getHandler(this.activity).sendEmptyMessage(1);
                    break;
                case RESULT_NO_ROOT:
                    SuperModeActivity.getHandler(this.activity).sendEmptyMessage(2);
                    break;
            }
        }
    }

    protected void publishRootProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    public void onCancel(DialogInterface dialog) {
        // The worker keeps polling after a cancel; this flag only stops notifyResult from posting
        // messages.
        this.cancelled = true;
        SuperModeActivity.setStartTask(activity, null);
    }

    public void signal(int i) {
        synchronized (this) {
            this.notifyAll();
        }
    }
}
