/*
 * Checks LandeLixModule's overlay calls and the capture view's manager under Robolectric, through
 * the shared ReactHost. The first test follows one promise from the settings request to its
 * result. It then destroys the host so no activity is left, and expects a rejection.
 */
package com.landelix

import android.graphics.Matrix
import android.provider.Settings
import android.view.View
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerPropertyUpdater
import host.ReactHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class LandeLixTest {
  private val host = ReactHost()

  @After
  fun close() = host.close()

  @Test
  fun overlaySettingsSettleWithTheStateCheckedOnReturnAndRejectWithNoActivity() {
    val module = host.modules["LandeLix"] as LandeLixModule
    // Robolectric answers false until ShadowSettings is told otherwise.
    assertEquals(false, module.checkOverlay())
    val promise = host.call("LandeLix", "openOverlaySettings")
    // The module started the request from host.activity, which is the current activity because
    // ReactHost resumed it.
    val started = shadowOf(host.activity).nextStartedActivityForResult
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.action)
    assertEquals("package:" + host.context.packageName, started.intent.dataString)
    assertEquals(LandeLixModule.OVERLAY_REQUEST_CODE, started.requestCode)
    // Still unsettled, because only the activity result settles it.
    assertEquals(null, promise.how)

    ShadowSettings.setCanDrawOverlays(true)
    // The result code is 0 and there is no data. The promise still resolves, with the permission
    // as it is checked on return, which is now true.
    host.context.onActivityResult(host.activity, started.requestCode, 0, null)
    assertEquals("resolve true", promise.toString())

    // Destroying the host drops the context's current activity, so the next call finds none.
    host.context.onHostDestroy()
    assertEquals("reject", host.call("LandeLix", "openOverlaySettings").how)
  }

  @Test
  fun captureViewStartsUnrotatedAndFollowsIsVisible() {
    val manager = host.viewManagers["LinphoneVideoCaptureTextureView"]!!
    val view = manager.createView(1, ThemedReactContext(host.context, host.activity), null, null, null)
    // getTransform(null) returns a new matrix, which equals the identity until something rotates
    // the view.
    assertEquals(Matrix(), (view as LinphoneVideoCaptureTextureView).getTransform(null))

    for ((isVisible, visibility) in listOf(true to View.VISIBLE, false to View.INVISIBLE)) {
      // false maps to INVISIBLE, not GONE.
      ViewManagerPropertyUpdater.updateProps(manager, view, ReactStylesDiffMap(JavaOnlyMap.of("isVisible", isVisible)))
      assertEquals(visibility, view.visibility)
    }
  }
}
