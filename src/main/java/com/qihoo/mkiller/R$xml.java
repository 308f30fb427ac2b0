/*
 * Gives the app's XML resources fixed integer identifiers, numbered one apart in name order from
 * 2131034112 to 2131034120, for use with Android resource lookups such as Resources.getXml.
 */
package com.qihoo.mkiller;

public final class R$xml
{
  public static final int accesscfg = 2131034112;
  public static final int authenticator = 2131034113;
  public static final int config = 2131034114;
  public static final int devicecfg = 2131034115;
  public static final int fileprovider_path = 2131034116;
  public static final int network_security_config = 2131034117;
  public static final int qihoo_qvs_config = 2131034118;
  public static final int qihoo_update_config = 2131034119;
  public static final int syncadapter = 2131034120;
}
