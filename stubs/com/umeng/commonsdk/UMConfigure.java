// Stand-in for the Umeng SDK: keeps the app's configuration; no cloud is reached.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
  public static final int DEVICE_TYPE_PHONE = 1;
  public static String appKey;
  public static String channel;
  public static String messageSecret;
  public static boolean initialized;

  public static void preInit(Context context, String appKey, String channel) {
    UMConfigure.appKey = appKey;
    UMConfigure.channel = channel;
  }

  /**
   * Only records its arguments and ignores the context; Umeng's init starts the SDK.
   */
  public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    preInit(context, appKey, channel);
    messageSecret = pushSecret;
    initialized = appKey != null && !appKey.isEmpty();
  }
}
