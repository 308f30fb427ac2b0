/*
 * Click listener bound to a DNSInputActivity; its onClick does nothing, so clicks on its view have
 * no effect.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.DNSInputActivity;

public class DnsInputClickListener implements View.OnClickListener {
    final DNSInputActivity activity;

    public DnsInputClickListener(DNSInputActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
