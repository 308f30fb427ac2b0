/*
 * Handler that closes the OldVersionHandler's dialog when the install thread sends message 0;
 * every other message code is ignored. Its no-argument constructor binds it to the Looper of the
 * thread that creates it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class DismissHandler2 extends Handler {

    final OldVersionHandler owner;

    DismissHandler2(OldVersionHandler handler) {
        super();
        owner = handler;
    }


    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            case 0:
                owner.dialog.dismiss();
                return;
            default:
                return;

        }
    }
}
