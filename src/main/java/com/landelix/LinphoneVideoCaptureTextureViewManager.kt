/*
 * Exposes LinphoneVideoCaptureTextureView to React Native as the native UI component
 * LinphoneVideoCaptureTextureView. Each new view is rotated with 0 before it is returned. The
 * isVisible prop switches the view between visible and invisible.
 */
package com.landelix

import android.view.View

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class LinphoneVideoCaptureTextureViewManager(reactContext: ReactApplicationContext) :
  SimpleViewManager<LinphoneVideoCaptureTextureView>() {
  override fun getName() = "LinphoneVideoCaptureTextureView"


  override fun createViewInstance(context: ThemedReactContext): LinphoneVideoCaptureTextureView {
    val view = LinphoneVideoCaptureTextureView(context)
    view.rotateToMatchDisplayOrientation(0)
    return view
  }

  @ReactProp(name = "isVisible")
  fun setIsVisible(view: LinphoneVideoCaptureTextureView, isVisible: Boolean?) {
    // Both null and false lead to INVISIBLE, which keeps the view's layout space.
    if (isVisible == true) {
      view.visibility = View.VISIBLE
    } else {
      view.visibility = View.INVISIBLE
    }
  }

}
