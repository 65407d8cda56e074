// Stand-in for the Umeng SDK: what the agent takes as a message or notification-click handler.
package com.umeng.message.api;

/**
 * Empty here, whereas Umeng's interface declares handleMessage.
 */
public interface UPushMessageHandler {
}
