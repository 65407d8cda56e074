// Stand-in for the Umeng SDK: one agent per app, keeping the push state in public fields, whose
// handlers a caller playing Umeng's cloud delivers pushes to. Callbacks run on the caller's thread.
package com.umeng.message;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
  public interface RegisterCallback {
    void onSuccess(String deviceToken);
    void onFailure(String errCode, String errDesc);
  }

  public interface AliasCallback {
    void onMessage(boolean isSuccess, String message);
  }

  public interface ThirdTokenCallback {
    void onToken(String type, String token);
  }

  private static PushAgent instance;

  private final Context context;
  private final TagManager tagManager = new TagManager(this);
  public String registrationId;
  public final Map<String, Set<String>> aliases = new HashMap<>();
  public int badgeNum;
  public String resourcePackageName;
  public boolean notificationOnForeground = true;
  public ThirdTokenCallback thirdTokenCallback;
  public UPushMessageHandler messageHandler;
  public UPushMessageHandler notificationClickHandler;

  private PushAgent(Context context) {
    this.context = context;
  }

  public static synchronized PushAgent getInstance(Context context) {
    Context app = context.getApplicationContext();
    if (instance == null || instance.context != app) {
      instance = new PushAgent(app);
    }
    return instance;
  }

  /** Gives the device a token, once UMConfigure.init has had an app key. */
  public void register(RegisterCallback callback) {
    if (!UMConfigure.initialized) {
      callback.onFailure("-1", "no app key");
      return;
    }
    // Makes up a random token on the spot and answers at once, whereas Umeng's register gets the
    // device token from its servers.
    registrationId = UUID.randomUUID().toString().replace("-", "");
    callback.onSuccess(registrationId);
  }

  public TagManager getTagManager() {
    return tagManager;
  }

  public void addAlias(String alias, String type, AliasCallback callback) {
    changeAlias(alias, type, callback, "added");
  }

  /** Makes alias the only one of its type. */
  public void setAlias(String alias, String type, AliasCallback callback) {
    changeAlias(alias, type, callback, "set");
  }

  public void deleteAlias(String alias, String type, AliasCallback callback) {
    changeAlias(alias, type, callback, "deleted");
  }

  private void changeAlias(String alias, String type, AliasCallback callback, String change) {
    if (registrationId == null) {
      callback.onMessage(false, "device not registered");
      return;
    }
    // Aliases live only in this map, whereas Umeng sends alias changes to its servers.
    Set<String> ofType = aliases.computeIfAbsent(type, t -> new LinkedHashSet<>());
    if (change.equals("deleted")) {
      ofType.remove(alias);
    } else {
      if (change.equals("set")) {
        ofType.clear();
      }
      ofType.add(alias);
    }
    callback.onMessage(true, "alias " + change + ": " + type + "/" + alias);
  }

  /**
   * Only stores the count, whereas Umeng's agent shows it as the app icon's badge.
   */
  public void setBadgeNum(int num) {
    badgeNum = num;
  }

  public void changeBadgeNum(int num) {
    badgeNum += num;
  }

  public void setResourcePackageName(String name) {
    resourcePackageName = name;
  }

  public void setNotificationOnForeground(boolean show) {
    notificationOnForeground = show;
  }

  public void setThirdTokenCallback(ThirdTokenCallback callback) {
    thirdTokenCallback = callback;
  }

  public void setMessageHandler(UPushMessageHandler handler) {
    messageHandler = handler;
  }

  public void setNotificationClickHandler(UPushMessageHandler handler) {
    notificationClickHandler = handler;
  }
}
