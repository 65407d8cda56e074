// Stand-in for the Umeng SDK.
package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;

public class UMUtils {
  /** True when the running process is the app's main one, which bears the package's name. */
  public static boolean isMainProgress(Context context) {
    return context.getPackageName().equals(Application.getProcessName());
  }
}
