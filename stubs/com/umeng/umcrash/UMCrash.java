// Stand-in for the Umeng SDK: keeps the version that crash reports would carry.
package com.umeng.umcrash;

public class UMCrash {
  public static String appVersion;
  public static String subVersion;
  public static String buildId;

  public static void setAppVersion(String appVersion, String subVersion, String buildId) {
    UMCrash.appVersion = appVersion;
    UMCrash.subVersion = subVersion;
    UMCrash.buildId = buildId;
  }
}
