/*
 * Checks the current Wi-Fi DNS servers in the background. After a 5 s delay it reads both
 * DHCP-supplied DNS addresses, formats them as dotted strings and asks the native helper whether
 * either is blacklisted. On a hit it opens MalwareAlertActivity with a "blackdns" extra and sends
 * a report; any failure only logs.
 */
package unnamed;

import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.ui.index.MalwareAlertActivity;
import com.qihoo.mkiller.util.QNativeHelper;

public class BlackDnsCheckThread extends Thread {
  final MainFragment fragment;
  
  BlackDnsCheckThread(MainFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    try {
      // An interrupt cuts the delay short; the stack trace is printed and the check still runs.
      Thread.sleep(5000L);
    } catch(InterruptedException e) {
      e.printStackTrace();
    }

    DhcpInfo dhcpInfo = ((WifiManager)App.getInstance().getSystemService("wifi")).getDhcpInfo();

    try {
      String dns1 = String.format("%d.%d.%d.%d", new Object[]{Integer.valueOf(dhcpInfo.dns1 & 255), Integer.valueOf(dhcpInfo.dns1 >> 8 & 255), Integer.valueOf(dhcpInfo.dns1 >> 16 & 255), Integer.valueOf(dhcpInfo.dns1 >> 24 & 255)});
      boolean blackDns1 = QNativeHelper.getInstance().isBlackDns(dns1);
      String dns2 = String.format("%d.%d.%d.%d", new Object[]{Integer.valueOf(dhcpInfo.dns2 & 255), Integer.valueOf(dhcpInfo.dns2 >> 8 & 255), Integer.valueOf(dhcpInfo.dns2 >> 16 & 255), Integer.valueOf(dhcpInfo.dns2 >> 24 & 255)});
      boolean blackDns2 = QNativeHelper.getInstance().isBlackDns(dns2);
      if(blackDns1 || blackDns2) {
        Intent intent = new Intent(App.getInstance(), MalwareAlertActivity.class);
        intent.addFlags(268435456);
        intent.putExtra("blackdns", "yes");
        intent.addFlags(536870912);
        App.getInstance().startActivity(intent);
        RepairReporter.getInstance(App.getInstance()).sendMessageReport("KEY_REPORT_BLACK_DNS", "", "isBlackDns");
      }

    } catch(Exception e) {
      Logger.info("BlackDns", "check black dns error!");
    }
  }
}
