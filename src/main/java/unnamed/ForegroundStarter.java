/*
 * Run on its own thread by DefendService.startForegroundCompat: brings up ControlService, the
 * keep-alive service that runs in the foreground.
 */
package unnamed;

import com.qihoo.mkiller.daemon.ControlService;

public class ForegroundStarter implements Runnable {
    @Override
    public void run() {
        ControlService.startControlService();
    }
}
