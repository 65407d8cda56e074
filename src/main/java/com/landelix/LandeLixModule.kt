/*
 * Gives JS two overlay-permission calls: a synchronous check, and a promise-based trip to the
 * system settings screen for this package. The trip adds a result listener to the React context
 * before it starts the settings activity. The promise is therefore settled later, from the
 * activity result, and not inside the call.
 */
package com.landelix

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/** Tells JS whether the app may draw overlays, and opens the system's overlay settings for it. */
class LandeLixModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return NAME
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun checkOverlay(): Boolean {
    return Settings.canDrawOverlays(reactApplicationContext)
  }

  /** Settles through OpenOverlaySettingsListener once the settings screen returns. */
  @ReactMethod
  fun openOverlaySettings(promise: Promise) {
    val activity = currentActivity
    // Without a foreground activity there is nothing to start the settings screen from. The
    // promise is rejected at once and no listener is added.
    if (activity == null) {
      promise.reject("E_NO_ACTIVITY", "No activity in front")
      return
    }
    reactApplicationContext.addActivityEventListener(OpenOverlaySettingsListener(promise, this))
    val intent = Intent(
      Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
      Uri.parse("package:" + reactApplicationContext.packageName)
    )
    activity.startActivityForResult(intent, OVERLAY_REQUEST_CODE)
  }

  companion object {
    /**
     * JS finds the module under NAME, and the tests look it up by the same key.
     */
    const val NAME = "LandeLix"
    const val OVERLAY_REQUEST_CODE = 1
  }
}
