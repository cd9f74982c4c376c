// Stand-in for the messenger SDK's SendMessageToWX (com.tencent.mm.sdk.openapi), written for this app's callers.
package com.tencent.mm.sdk.openapi;

/**
 * Sending a message to the messenger.
 */
public class SendMessageToWX {
    /** A chat. */
    public static final int SCENE_SESSION = 0;
    /** The timeline. */
    public static final int SCENE_TIMELINE = 1;

    /** A message to send to a chat or to the timeline. */
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
