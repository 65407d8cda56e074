/*
 * Resolves a JS promise with the module's overlay check when an activity result arrives.
 * requestCode and resultCode are ignored, so every result settles it.
 */
package com.landelix

import android.app.Activity
import android.content.Intent

import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise

class OpenOverlaySettingsListener(private val promise: Promise, private val module: LandeLixModule): BaseActivityEventListener()  {
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        promise.resolve(module.checkOverlay())
    }
}
