/*
 * Gives default answers for URL lookups: each getter logs which URL was asked for, tagged with the
 * fixed version name "Global", and returns null.
 */
package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

public class UrlPermissionCheckDefaultInit extends UrlPermissionCheckDefaultBase
{
  private static final String LOG_TAG = "MtbNetworkServerMgrBase";
  private static final String mVersionName = "Global";

  public static String getUrlInner()
  {
    log("return the default url of inner for " + mVersionName);
    return null;
  }

  public static String getUrlCloud()
  {
    log("return the default url of cloud for " + mVersionName);
    return null;
  }

  public static String getUrlMsg()
  {
    log("return the default url of msg for " + mVersionName);
    return null;
  }

  /**
   * The server name is used only in the log text, so every name gets null.
   */
  public static String getUrl(String server)
  {
    log("return the default url of " + server + " for " + mVersionName);
    return null;
  }

  private static void log(String msg)
  {
    ModemUtils.logd("MtbNetworkServerMgrBase", "MTB_ " + msg);
  }
}
