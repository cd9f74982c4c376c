/*
 * Stand-in for the game engine's native library (cocos2dcpp), which YytGameJni and CandyGameJni load.
 * The engine is not rebuilt: each entry point the app calls takes the text the app hands it, and
 * nothing here shows it.
 */
#include <jni.h>

#define ENTRY(cls, name) \
    JNIEXPORT void JNICALL Java_com_quaviro_utils_##cls##_##name(JNIEnv *env, jclass type, jstring in) { \
    }

ENTRY(YytGameJni, getGameShow)
ENTRY(YytGameJni, getGameTopList)
ENTRY(YytGameJni, getGameToolList)
ENTRY(YytGameJni, getGameMsgList)
ENTRY(YytGameJni, getGameHeartPresent)
ENTRY(YytGameJni, getGameHeartAdd)
ENTRY(YytGameJni, getGameGoldAdd)
ENTRY(YytGameJni, getGameToolAdd)
ENTRY(YytGameJni, getGameStart)
ENTRY(YytGameJni, getGameScorePost)
ENTRY(YytGameJni, getGameSet)
ENTRY(YytGameJni, getGamePath)
