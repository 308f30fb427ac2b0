/*
 * Animates a dot label. Each message with what 1 sets the owner's symbol view to one to three
 * dots, then posts the next message through the owner's handler 300 ms later with arg1 raised by
 * one.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.ui.dialog.QihooLoadingAnimView;

public class LoadingAnimHandler extends Handler {
    final QihooLoadingAnimView owner;

    public LoadingAnimHandler(QihooLoadingAnimView view) {
        owner = view;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 1: {
                // arg1 counts ticks; taking it modulo 3 and adding the leading dot gives lengths
                // 1, 2, 3, 1 for ticks 0, 1, 2, 3.
                int dotCount = message.arg1 % 3;
                StringBuilder builder = new StringBuilder();
                builder.append(".");
                int i = 0;
                while(i < dotCount) {
                    builder.append(".");
                    ++i;
                }

                QihooLoadingAnimView.getSymbolView(this.owner).setText(builder);
                QihooLoadingAnimView.getHandler(this.owner).sendMessageDelayed(QihooLoadingAnimView.getHandler(this.owner).obtainMessage(1, message.arg1 + 1, 0), 300);
                break;
            }
        }

        super.handleMessage(message);
    }
}
