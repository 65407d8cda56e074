/*
 * Holds the Umeng app key, message secret and channel that JS passes in, and uses them to
 * pre-initialize and initialize the Umeng SDK and to register the device for push.
 * setPushConstants has to run first, because preInit and init only read the stored fields and pass
 * null for any field not yet set.
 */
package com.calnoto.helper

import android.content.Context
import android.util.Log

import com.facebook.react.bridge.ReadableMap
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent

/** Keeps the app's Umeng constants and starts the Umeng SDK with them. */
object PushHelper {
  private var appKey: String? = null
  private var messageSecret: String? = null
  private var channel: String? = null

  fun setPushConstants(options: ReadableMap) {
    appKey = options.getString("appKey")
    messageSecret = options.getString("messageSecret")
    channel = options.getString("channel")
  }

  fun preInit(context: Context) {
    UMConfigure.preInit(context, appKey, channel)
  }

  fun init(context: Context) {
    UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret)
    // Registration answers only through this callback, and the callback only logs. The token is
    // logged at info level and a failure's code and description at error level; nothing is kept
    // here.
    PushAgent.getInstance(context).register(object : PushAgent.RegisterCallback {
      override fun onSuccess(deviceToken: String) {
        Log.i("PushHelper", "注册成功 deviceToken: $deviceToken")
      }

      override fun onFailure(errCode: String, errDesc: String) {
        Log.e("PushHelper", "注册失败 code: $errCode desc: $errDesc")
      }
    })
  }
}
