/*
 * Hands React Native the LandeLix overlay module and the view manager that the tests find as
 * LinphoneVideoCaptureTextureView, both built with the bridge context.
 */
package com.landelix

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class LandeLixPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(LandeLixModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(LinphoneVideoCaptureTextureViewManager(reactContext))
}
