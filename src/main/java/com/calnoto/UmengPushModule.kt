/*
 * Bridges the Umeng push and crash SDKs to React Native JavaScript as the native module UmengPush.
 * Most methods get the PushAgent singleton for the application context and make one SDK call. They
 * resolve the JS promise on success and reject it with the caught exception on failure. Tag and
 * alias methods instead settle the promise later, from the SDK's asynchronous callback. init runs
 * PushHelper.init on a worker thread and then calls pushSetting, whose handlers pass third-party
 * tokens, message arrivals and notification clicks to JS through sendEvent.
 */
package com.calnoto

import android.content.Context
import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.common.inter.ITagManager
import com.umeng.message.entity.UMessage
import com.umeng.umcrash.UMCrash
import com.calnoto.helper.PushHelper

class UmengPushModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    // JS looks this module up under the companion constant NAME.
    return NAME
  }


  // Example method
  @ReactMethod
  fun multiply(a: Double, b: Double, promise: Promise) {
    // Resolves with the product; for example, 3.0 and 4.0 give 12.0. Numbers arrive from JS as
    // Double.
    promise.resolve(a * b)
  }

  /**
   * 设置友盟 Push 相关的常量
   */
  @ReactMethod
  fun setPushConstants(options: ReadableMap) {
    // Passes the JS options through unchanged. No promise is taken, so JS receives no result and
    // no failure report from this call.
    PushHelper.setPushConstants(options)
  }

  /**
   * umeng 预加载
   */
  @ReactMethod
  fun preInit(options: ReadableMap, promise: Promise) {
    try {
      // options is not used; only the application context reaches PushHelper.preInit.
      PushHelper.preInit(reactApplicationContext)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("预加载友盟库失败", e)
    }
  }

  /**
   * 初始化友盟推送
   */
  @ReactMethod
  fun init(options: ReadableMap, promise: Promise) {
    try {
      // 只在主进程初始化
      if (UMUtils.isMainProgress(reactApplicationContext)) {
        // PushHelper.init and pushSetting run off the bridge thread. The promise is settled from
        // this worker once both return. Their exceptions must be caught inside the thread, because
        // the outer catch cannot see them.
        val thread = Thread {
          try {
            PushHelper.init(reactApplicationContext)
            pushSetting(reactApplicationContext)
            promise.resolve(true)
          } catch (e: Exception) {
            promise.reject("调用init失败.", e)
          }
        }
        thread.start()
      }

    } catch (e: Exception) {
      // Only catches failures before the thread starts, such as from the process check or from
      // starting the thread.
      promise.reject("调用init失败.", e)
    }
  }

  /**
   * 添加tag
   */
  @ReactMethod
  fun addTag(tag: String, promise: Promise) {
    try {
      val manager = PushAgent.getInstance(reactApplicationContext).getTagManager()
      // The SDK reports the result asynchronously, and the lambda settles the promise from its
      // callback. The trailing tag argument is the tag to add.
      manager.addTags({ success: Boolean, result: ITagManager.Result? ->
        val message = if (success) "add tag success! " + tag + " result:" + result
        else "add tag failure! " + result
        if (!success) {
          // return@addTags leaves the lambda after rejecting, so resolve is not also called. The
          // error text embeds the tag and the SDK result.
          return@addTags promise.reject("调用addTags失败.", Exception("添加标签《" + tag + "》失败 " + message))
        }
        // Resolves with the Result's string form. A null result becomes the text "null", because
        // toString on a nullable value does not throw.
        promise.resolve(result.toString())
      }, tag)
    } catch (e: Exception) {
      promise.reject("调用addTags失败.", e)
    }
  }

  /**
   * 删除标签tag
   */
  @ReactMethod
  fun deleteTag(tag: String, promise: Promise) {
    try {
      val manager = PushAgent.getInstance(reactApplicationContext).getTagManager()
      // Follows the same callback flow as addTags, but resolves with true rather than with the SDK
      // result.
      manager.deleteTags({ success: Boolean, result: ITagManager.Result? ->
        val message = if (success) "add tag success! " + tag + " result:" + result
        else "add tag failure! " + result
        if (!success) {
          return@deleteTags promise.reject("调用deleteTag失败", Exception("删除标签《" + tag + "》失败 " + message))
        }
        promise.resolve(true)
      }, tag)
    } catch (e: Exception) {
      promise.reject("调用deleteTag失败", e)
    }
  }

  /**
   * 获取标签列表
   */
  @ReactMethod
  fun getTags(promise: Promise) {
    try {
      val tagManager = PushAgent.getInstance(reactApplicationContext).getTagManager()
      // The trailing lambda is the SDK's asynchronous callback, and it settles the promise.
      tagManager.getTags { isSuccess: Boolean, result: List<String?>? ->
        if (!isSuccess) {
          return@getTags promise.reject("调用getTags失败", Exception("获取tags失败"))
        }
        // Converts the returned tag list into a JS array.
        promise.resolve(Arguments.fromList(result))
      }
    } catch (e: Exception) {
      promise.reject("调用getTags失败", e)
    }
  }

  /**
   * addAlias
   */
  @ReactMethod
  fun addAlias(readableMap: ReadableMap, promise: Promise) {
    try {
      // getString gives null for a missing key. A null alias or type is passed to the SDK as it
      // is.
      val alias = readableMap.getString("alias")
      val aliasType = readableMap.getString("aliasType")
      // The callback settles the promise. On success it resolves with the SDK's message; on
      // failure it rejects with that message wrapped in an Error.
      PushAgent.getInstance(reactApplicationContext).addAlias(
        alias, aliasType
      ) { isSuccess, message ->
        if (!isSuccess) {
          return@addAlias promise.reject("调用addAlias失败", Error("addAlias失败. $message"))
        }
        promise.resolve(message)
      }

    } catch (e: Exception) {
      promise.reject("调用addAlias失败", e)
    }
  }

  /**
   * Same flow as addAlias, but it calls the SDK's setAlias with the alias and aliasType keys from
   * the map.
   */
  @ReactMethod
  fun setAlias(readableMap: ReadableMap, promise: Promise) {
    try {
      val alias = readableMap.getString("alias")
      val aliasType = readableMap.getString("aliasType")
      PushAgent.getInstance(reactApplicationContext).setAlias(
        alias, aliasType
      ) { isSuccess, message ->
        if (!isSuccess) {
          return@setAlias promise.reject("调用setAlias失败", Error("setAlias. $message"))
        }
        promise.resolve(message)
      }

    } catch (e: Exception) {
      promise.reject("调用setAlias失败", e)
    }
  }

  /**
   * deleteAlias
   */
  @ReactMethod
  fun deleteAlias(readableMap: ReadableMap, promise: Promise) {
    try {
      val alias = readableMap.getString("alias")
      val aliasType = readableMap.getString("aliasType")
      // Same flow as addAlias, calling the SDK's deleteAlias with the alias and aliasType keys
      // from the map.
      PushAgent.getInstance(reactApplicationContext)
        .deleteAlias(
          alias, aliasType
        ) { isSuccess, message ->
          if (!isSuccess) {
            return@deleteAlias promise.reject("调用deleteAlias失败", Error("deleteAlias. $message"))
          }
          promise.resolve(message)
        }

    } catch (e: Exception) {
      promise.reject("调用deleteAlias失败", e)
    }
  }

  /**
   * 同步角标数
   */
  @ReactMethod
  fun setBadgeNum(num: Int, promise: Promise) {
    try {
      // Resolves with true as soon as the call returns. The SDK gives no result back here.
      PushAgent.getInstance(reactApplicationContext).setBadgeNum(num)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("调用setBadgeNum失败", e)
    }
  }

  /**
   * 增加减少角标数
   */
  @ReactMethod
  fun changeBadgeNum(num: Int, promise: Promise) {
    try {
      // num is handed over as given, so a negative value is passed straight to changeBadgeNum.
      PushAgent.getInstance(reactApplicationContext).changeBadgeNum(num)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("调用changeBadgeNum失败", e)
    }
  }

  /**
   * 设置资源包名
   */
  @ReactMethod
  fun setResourcePackageName(resPackageName: String, promise: Promise) {
    try {
      PushAgent.getInstance(reactApplicationContext).setResourcePackageName(resPackageName)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("调用setResourcePackageName失败", e)
    }
  }


  /**
   * Installs the token, message and click handlers on the SDK. It is called only from init's
   * worker thread, after PushHelper.init, so no events reach JS before init has run.
   */
  private fun pushSetting(reactApplicationContext: ReactApplicationContext) {
    val mPushAgent = PushAgent.getInstance(reactApplicationContext)

    /*设置第三方推送回调*/
    mPushAgent.setThirdTokenCallback { type: String, token: String ->
      Log.i(
        "PushHelper",
        "获得第三方deviceToken: type $type"
      )
      // The thirdToken event carries both type and token, but only the type is logged.
      val params = Arguments.createMap()
      params.putString("type", type)
      params.putString("token", token)
      sendEvent(reactApplicationContext, "thirdToken", params)
    }


    // 设置消息回调接口：通知栏中的消息、自定义消息
    val messageHandler: UmengMessageHandler = object : UmengMessageHandler() {
      //通知栏展示回调
      override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
        // super runs first so the SDK keeps its default handling of the notification. JS is then
        // told with the raw payload.
        super.dealWithNotificationMessage(context, msg)
        Log.i("PushHelper", "notification receiver:" + msg.raw)
        val params = Arguments.createMap()
        // msg.raw is sent as text, so JS receives the payload as a string to parse.
        params.putString("msg", msg.raw.toString())
        // 消息被到达回调 onMessage
        sendEvent(reactApplicationContext, "onMessage", params)
      }

      //自定义消息回调
      override fun dealWithCustomMessage(
        context: Context,
        msg: UMessage
      ) {
        super.dealWithCustomMessage(context, msg)
        Log.i("PushHelper", "custom receiver:" + msg.raw)
        val params = Arguments.createMap()
        params.putString("msg", msg.raw.toString())
        // 消息被到达回调 onCustomMessage
        sendEvent(reactApplicationContext, "onCustomMessage", params)
      }
    }
    // Replaces any message handler set earlier on the agent.
    mPushAgent.setMessageHandler(messageHandler)

    /**
     * 设置通知被点击后的行为，各行为都以 onBackgroundMessage 事件通知 JS
     */
    val clickHandler: UmengNotificationClickHandler = object : UmengNotificationClickHandler() {
      // 自定义行为
      override fun dealWithCustomAction(context: Context, msg: UMessage) {
        super.dealWithCustomAction(context, msg)
        Log.i("PushHelper", "click withCustomAction: " + msg.raw)
        val params = Arguments.createMap()
        params.putString("msg", msg.raw.toString())
        params.putString("type", "dealWithCustomAction")
        // All four click kinds emit the same event name, and the type field tells JS which one
        // fired.
        sendEvent(reactApplicationContext, "onBackgroundMessage", params)
      }

      //打开具体activity
      override fun openActivity(context: Context, msg: UMessage) {
        super.openActivity(context, msg)
        Log.i("PushHelper", "click openActivity: " + msg.raw)
        val params = Arguments.createMap()
        params.putString("msg", msg.raw.toString())
        params.putString("type", "openActivity")
        sendEvent(reactApplicationContext, "onBackgroundMessage", params)
      }

      // 打开app
      override fun launchApp(context: Context, msg: UMessage) {
        super.launchApp(context, msg)
        Log.i("PushHelper", "click launchApp: " + msg.raw)
        val params = Arguments.createMap()
        params.putString("msg", msg.raw.toString())
        params.putString("type", "launchApp")
        sendEvent(reactApplicationContext, "onBackgroundMessage", params)
      }

      override fun dismissNotification(context: Context, msg: UMessage) {
        super.dismissNotification(context, msg)
        Log.i("PushHelper", "click dismissNotification: " + msg.raw)
        val params = Arguments.createMap()
        params.putString("msg", msg.raw.toString())
        params.putString("type", "dismissNotification")
        // Dismissal is also sent as onBackgroundMessage, with type dismissNotification.
        sendEvent(reactApplicationContext, "onBackgroundMessage", params)
      }

    }
    mPushAgent.setNotificationClickHandler(clickHandler)
  }


  companion object {
    const val NAME = "UmengPush"
  }

  /**
   * 获取友盟设备 token
   */
  @ReactMethod
  fun getRegistrationId(promise: Promise) {
    try {
      // Reads registrationId synchronously at call time and resolves with whatever value the SDK
      // holds then.
      promise.resolve(PushAgent.getInstance(reactApplicationContext).registrationId)
    } catch (e: Exception) {
      promise.reject("调用getRegistrationId失败.", e)
    }
  }

  /**
   * 是否在前台显示通知
   */
  @ReactMethod
  fun setNotificationOnForeground(isShow: Boolean, promise: Promise) {
    try {
      PushAgent.getInstance(reactApplicationContext).setNotificationOnForeground(isShow)
      // Resolves with the flag that was passed in, not a value read back from the SDK.
      promise.resolve(isShow)
    } catch (e: Exception) {
      promise.reject("调用setNotificationOnForeground失败", e)
    }
  }

  /**
   * setAppVersion
   */
  @ReactMethod
  fun setAppVersion(options: ReadableMap, promise: Promise) {
    try {
      // The three keys are read from options. A missing key yields null, which is passed on to
      // UMCrash.
      UMCrash.setAppVersion(
        options.getString("appVersion"),
        options.getString("subVersion"),
        options.getString("buildId")
      )
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("调用setAppVersion失败", e)
    }
  }


  /**
   * 向JS发事件
   *
   * @param reactContext RN上下文，通过它把消息推给JS
   * @param eventName    事件名，JS中对应监听该事件名就能收到
   * @param params       事件参数，通常为要传给JS的通知和数据
   */
  private fun sendEvent(
    reactContext: ReactContext,
    eventName: String,
    params: WritableMap
  ) {
    // Emits through RCTDeviceEventEmitter; JS receives the event only through a listener
    // registered for eventName.
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, params)
  }
}
