// Stand-in for the Umeng SDK: the device's tags, a set. Calls fail through their callbacks while
// no device is registered; callbacks run on the caller's thread.
package com.umeng.message.tag;

import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
  public interface TCallBack {
    void onMessage(boolean isSuccess, ITagManager.Result result);
  }

  public interface TagListCallBack {
    void onMessage(boolean isSuccess, List<String> result);
  }

  private final PushAgent agent;
  private final Set<String> tags = new LinkedHashSet<>();

  public TagManager(PushAgent agent) {
    this.agent = agent;
  }

  public void addTags(TCallBack callback, String... tags) {
    change(callback, tags, true);
  }

  public void deleteTags(TCallBack callback, String... tags) {
    change(callback, tags, false);
  }

  /**
   * Lists the local set, whereas Umeng's getTags asks its servers.
   */
  public void getTags(TagListCallBack callback) {
    boolean registered = agent.registrationId != null;
    callback.onMessage(registered, registered ? new ArrayList<>(tags) : null);
  }

  private void change(TCallBack callback, String[] given, boolean add) {
    if (agent.registrationId == null) {
      callback.onMessage(false, new ITagManager.Result("device not registered"));
      return;
    }
    if (add) {
      tags.addAll(Arrays.asList(given));
    } else {
      tags.removeAll(Arrays.asList(given));
    }
    // The count text belongs to this stub, whereas Umeng's tag calls report the server's result.
    callback.onMessage(true, new ITagManager.Result(tags.size() + " tags"));
  }
}
