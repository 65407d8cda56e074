// Stand-in for the Umeng SDK: a message as it arrives, its JSON in raw.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
  public final JSONObject raw;

  /**
   * Keeps only the JSON, whereas Umeng's UMessage also parses title and text.
   */
  public UMessage(JSONObject raw) {
    this.raw = raw;
  }
}
