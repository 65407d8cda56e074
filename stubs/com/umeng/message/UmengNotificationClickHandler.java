// Stand-in for the Umeng SDK: what a clicked or dismissed notification reaches. Nothing is started here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler implements UPushMessageHandler {
  public void dealWithCustomAction(Context context, UMessage msg) {
  }

  public void openActivity(Context context, UMessage msg) {
  }

  public void launchApp(Context context, UMessage msg) {
  }

  public void dismissNotification(Context context, UMessage msg) {
  }
}
