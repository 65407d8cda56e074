/*
 * Drives the UmengPush module through the shared ReactHost, as JS would. It checks what reaches
 * the Umeng agent, UMConfigure and UMCrash, and which events come back to JS. Most assertions read
 * a promise's value right after the call, so they rely on the module settling before call returns;
 * only init waits.
 */
package com.calnoto

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.umeng.umcrash.UMCrash
import host.JsPromise
import host.ReactHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UmengPushModuleTest {
  private val host = ReactHost()
  /**
   * This is a getter, so every read calls getInstance again. The agent class makes a new agent
   * whenever the application context changes, so each test starts with no registration id, tags or
   * aliases.
   */
  private val agent get() = PushAgent.getInstance(host.context)

  @After
  fun close() = host.close()

  private fun call(method: String, vararg args: Any?) = host.call("UmengPush", method, *args)

  /**
   * Stores a full set of constants first, because init reads them. key-1 and secret-1 are the
   * values the later assertions expect.
   */
  private fun init(): JsPromise {
    (host.modules["UmengPush"] as UmengPushModule)
      .setPushConstants(JavaOnlyMap.of("appKey", "key-1", "messageSecret", "secret-1", "channel", "store"))
    return call("init", JavaOnlyMap()).await()
  }

  @Test
  fun multiplyResolvesTheProduct() {
    assertEquals(7.0, call("multiply", 2.0, 3.5).value)
  }

  @Test
  fun setUpHandsTheConstantsToUmengAndRegistersTheDevice() {
    (host.modules["UmengPush"] as UmengPushModule).setPushConstants(JavaOnlyMap.of("appKey", "key-2", "channel", "web"))
    assertEquals(true, call("preInit", JavaOnlyMap()).value)
    // preInit hands over only the key and the channel and registers nothing, so the agent still
    // has no id.
    assertEquals(listOf("key-2", "web", null), listOf(UMConfigure.appKey, UMConfigure.channel, agent.registrationId))

    assertEquals(true, init().value)
    // init() stored the constants again, so the secret is its secret-1 and not the one missing
    // from the map above.
    assertEquals("secret-1", UMConfigure.messageSecret)
    assertNotNull(agent.registrationId)
    assertEquals(agent.registrationId, call("getRegistrationId").value)
  }

  @Test
  fun tagsAreAddedListedAndDeleted() {
    // Before init no device is registered, so the tag manager's callback fails and the module
    // settles with its failure text.
    assertEquals("调用addTags失败.", call("addTag", "vip").value)
    init()
    // The agent reports the size of the tag set after the change, which is one here.
    assertEquals("1 tags", call("addTag", "vip").value)
    assertEquals(JavaOnlyArray.of("vip"), call("getTags").value)
    assertEquals(true, call("deleteTag", "vip").value)
    assertEquals(JavaOnlyArray(), call("getTags").value)
  }

  @Test
  fun aliasesAreAddedSetAndDeletedPerType() {
    fun alias(name: String) = JavaOnlyMap.of("alias", name, "aliasType", "user")
    // Each alias call fails while the device is unregistered, with a text that names its method.
    for (method in listOf("addAlias", "setAlias", "deleteAlias")) assertEquals("调用${method}失败", call(method, alias("a")).value)
    init()
    assertEquals("alias added: user/a", call("addAlias", alias("a")).value)
    call("addAlias", alias("b"))
    // Adding keeps the earlier aliases of the type. setAlias then leaves only c, and deleting c
    // leaves an empty set rather than a missing key.
    assertEquals(setOf("a", "b"), agent.aliases["user"])
    assertEquals("alias set: user/c", call("setAlias", alias("c")).value)
    assertEquals(setOf("c"), agent.aliases["user"])
    call("deleteAlias", alias("c"))
    assertEquals(emptySet<String>(), agent.aliases["user"])
  }

  @Test
  fun settingsReachTheAgentAndCrashReports() {
    call("setBadgeNum", 3)
    // setBadgeNum stored 3 and changeBadgeNum adds -1 to it, giving 2.
    assertEquals(true, call("changeBadgeNum", -1).value)
    assertEquals(2, agent.badgeNum)
    assertEquals(false, call("setNotificationOnForeground", false).value)
    assertEquals(false, agent.notificationOnForeground)
    call("setResourcePackageName", "com.example.res")
    assertEquals("com.example.res", agent.resourcePackageName)
    call("setAppVersion", JavaOnlyMap.of("appVersion", "1.2", "subVersion", "3", "buildId", "b4"))
    assertEquals(listOf("1.2", "3", "b4"), listOf(UMCrash.appVersion, UMCrash.subVersion, UMCrash.buildId))
  }

  @Test
  fun pushesReachJsAsEvents() {
    init()
    val messages = agent.messageHandler as UmengMessageHandler
    val clicks = agent.notificationClickHandler as UmengNotificationClickHandler
    // Each of the six handler methods gets a message whose JSON is {"n": its index}, so every
    // event can be traced back to the method that caused it.
    listOf(messages::dealWithNotificationMessage, messages::dealWithCustomMessage, clicks::dealWithCustomAction,
      clicks::openActivity, clicks::launchApp, clicks::dismissNotification)
      .forEachIndexed { n, deliver -> deliver(host.context, UMessage(JSONObject(mapOf("n" to n)))) }
    agent.thirdTokenCallback.onToken("xiaomi", "t-1")

    val params = host.events.map { it.second as JavaOnlyMap }
    // Notification and custom messages each get their own event name. The four click-handler
    // methods share onBackgroundMessage, and the vendor token comes last as thirdToken.
    assertEquals(listOf("onMessage", "onCustomMessage") + List(4) { "onBackgroundMessage" } + "thirdToken", host.events.map { it.first })
    assertEquals((0..5).map { """{"n":$it}""" }, params.take(6).map { it.getString("msg") })
    // In the click events, type names the handler method; in the token event it is the vendor
    // type.
    assertEquals(listOf("dealWithCustomAction", "openActivity", "launchApp", "dismissNotification", "xiaomi"),
      params.drop(2).map { it.getString("type") })
    assertEquals("t-1", params.last().getString("token"))
  }
}
