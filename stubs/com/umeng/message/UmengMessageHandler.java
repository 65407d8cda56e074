// Stand-in for the Umeng SDK: what a delivered message reaches. No notification is drawn here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.entity.UMessage;

public class UmengMessageHandler implements UPushMessageHandler {
  public void dealWithNotificationMessage(Context context, UMessage msg) {
  }

  public void dealWithCustomMessage(Context context, UMessage msg) {
  }
}
