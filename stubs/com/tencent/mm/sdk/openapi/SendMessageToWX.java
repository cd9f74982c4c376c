// Stand-in for the messenger SDK's SendMessageToWX (com.tencent.mm.sdk.openapi), written for this app's callers.
package com.tencent.mm.sdk.openapi;

/**
 * Sending a message to the messenger.
 */
public class SendMessageToWX {

    /** A message to send to a chat (scene 0) or to the timeline (scene 1). */
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
