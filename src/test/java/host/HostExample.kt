/*
 * Lets both packages run on the JVM and be driven the way an app's JS would drive them. ReactHost
 * builds a Robolectric activity and a React context around it, creates every module and view
 * manager from the two packages, and records each event the modules emit. JsPromise is what each
 * call gets as its promise, and it captures how the call settled. HostExample walks through every
 * JS-facing method and prints each outcome and the collected events.
 */
package host

import android.app.Activity
import com.calnoto.UmengPushModule
import com.calnoto.UmengPushPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerPropertyUpdater
import com.landelix.LandeLixModule
import com.landelix.LandeLixPackage
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** React Native's part: joins the two packages as an app does, and records JS's events. */
class ReactHost : AutoCloseable {
  val events = mutableListOf<Pair<String, Any?>>()
  // RN's native library does not load on the JVM.
  private val arguments = Mockito.mockStatic(Arguments::class.java).apply {
    // Mockito's static mocks apply only on the thread that opened them. A module calling Arguments
    // from another thread would not get these JavaOnly collections.
    `when`<Any> { Arguments.createMap() }.thenAnswer { JavaOnlyMap() }
    `when`<Any> { Arguments.fromList(Mockito.any()) }.thenAnswer { JavaOnlyArray.from(it.getArgument(0)) }
  }
  val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  /**
   * Every getJSModule call returns an emitter that appends to events, whichever JS module was
   * asked for. onHostResume makes the activity current, which openOverlaySettings needs.
   */
  val context = object : ReactApplicationContext(activity.application) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
      DeviceEventManagerModule.RCTDeviceEventEmitter { name, data -> events.add(name to data) } as T
  }.apply { onHostResume(activity) }
  private val packages = listOf(UmengPushPackage(), LandeLixPackage())
  /**
   * Keyed by each module's getName, such as UmengPush and LandeLix. If two modules share a name,
   * the later one wins.
   */
  val modules = packages.flatMap { it.createNativeModules(context) }.associateBy { it.name }
  val viewManagers = packages.flatMap { it.createViewManagers(context) }.associateBy { it.name }

  /** Calls a module's method by name, as JS does, with a promise last. */
  fun call(module: String, method: String, vararg args: Any?) = JsPromise().also { promise ->
    modules.getValue(module).let { m -> m.javaClass.methods.first { it.name == method }.invoke(m, *args, promise.promise) }
  }

  /**
   * The static mock must be closed, because opening another mockStatic of Arguments on the same
   * thread fails while this one is still open.
   */
  override fun close() = arguments.close()
}

/** A promise as JS holds it: how it settled ("resolve" or "reject") and with what. */
class JsPromise {
  /**
   * Counts down on the first settle only. Later calls overwrite how and args, but the latch stays
   * released.
   */
  private val done = CountDownLatch(1)
  var how: String? = null
  var args: List<Any?> = emptyList()
  /**
   * Every Promise method, including any resolve or reject overload, lands here and records its
   * name and arguments.
   */
  val promise = Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, method, a ->
    how = method.name
    args = a.toList()
    done.countDown()
  } as Promise

  /**
   * Waits at most 10 seconds, reports no timeout, and returns this promise either way.
   */
  fun await() = apply { done.await(10, TimeUnit.SECONDS) }

  /**
   * The first argument: the resolved value, or the error code of a reject.
   */
  val value get() = args.first()

  /**
   * Gives, for example, "resolve true"; a reject shows all of its arguments, separated by commas.
   */
  override fun toString() = "$how ${args.joinToString()}"
}

/** The example: calls each JS-facing method as JS would; prints how each settles, and the events. */
@RunWith(RobolectricTestRunner::class)
class HostExample {
  @Test
  fun run() = ReactHost().use { host ->
    fun show(method: String, vararg args: Any?) =
      println("$method(${args.joinToString()}) -> ${host.call("UmengPush", method, *args).await()}")
    val alias = JavaOnlyMap.of("alias", "alice", "aliasType", "user")
    (host.modules["UmengPush"] as UmengPushModule)
      .setPushConstants(JavaOnlyMap.of("appKey", "demo-key", "messageSecret", "demo-secret", "channel", "demo"))
    show("multiply", 2.0, 3.5)
    show("preInit", JavaOnlyMap())
    show("init", JavaOnlyMap())
    show("addTag", "vip")
    show("getTags")
    show("deleteTag", "vip")
    for (method in listOf("addAlias", "setAlias", "deleteAlias")) show(method, alias)
    show("setBadgeNum", 3)
    show("changeBadgeNum", -1)
    show("getRegistrationId")
    show("setNotificationOnForeground", false)
    show("setResourcePackageName", "com.demo")
    show("setAppVersion", JavaOnlyMap.of("appVersion", "1.0", "buildId", "42"))
    val agent = PushAgent.getInstance(host.context)
    val msg = UMessage(JSONObject("""{"title":"Hi"}"""))
    (agent.messageHandler as UmengMessageHandler).dealWithNotificationMessage(host.context, msg)
    (agent.notificationClickHandler as UmengNotificationClickHandler).launchApp(host.context, msg)
    agent.thirdTokenCallback.onToken("xiaomi", "vendor-token")
    host.events.forEach { println("event ${it.first}: ${it.second}") }

    val landeLix = host.modules["LandeLix"] as LandeLixModule
    println("checkOverlay() -> ${landeLix.checkOverlay()}")
    val opened = host.call("LandeLix", "openOverlaySettings")
    // Plays the return from the settings screen, with result code 0 and no data.
    host.context.onActivityResult(host.activity, LandeLixModule.OVERLAY_REQUEST_CODE, 0, null)
    println("openOverlaySettings(), back from the settings -> $opened")
    val manager = host.viewManagers["LinphoneVideoCaptureTextureView"]!!
    val view = manager.createView(1, ThemedReactContext(host.context, host.activity), null, null, null)
    ViewManagerPropertyUpdater.updateProps(manager, view, ReactStylesDiffMap(JavaOnlyMap.of("isVisible", false)))
    println("${manager.name} isVisible=false -> visibility ${view.visibility}")
  }
}
