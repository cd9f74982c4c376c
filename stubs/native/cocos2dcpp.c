/*
 * Stand-in for the game engine's native library (cocos2dcpp), which YytGameJni and CandyGameJni load.
 * The engine is not rebuilt: each entry point takes the text the app hands it and keeps the last one
 * per entry point, as the engine would before showing it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

enum { SHOW, TOP_LIST, TOOL_LIST, MSG_LIST, HEART_PRESENT, HEART_ADD, GOLD_ADD, TOOL_ADD, START, SCORE_POST, SET,
       PATH, USER_INFO, ENTRIES };

static char *last[ENTRIES];

static void take(JNIEnv *env, int entry, jstring in) {
    const char *text = in == NULL ? NULL : (*env)->GetStringUTFChars(env, in, NULL);
    free(last[entry]);
    last[entry] = text == NULL ? NULL : strdup(text);
    if (text != NULL) {
        (*env)->ReleaseStringUTFChars(env, in, text);
    }
}

#define ENTRY(cls, name, entry) \
    JNIEXPORT void JNICALL Java_com_quaviro_utils_##cls##_##name(JNIEnv *env, jclass type, jstring in) { \
        take(env, entry, in); \
    }

ENTRY(YytGameJni, getGameShow, SHOW)
ENTRY(YytGameJni, getGameTopList, TOP_LIST)
ENTRY(YytGameJni, getGameToolList, TOOL_LIST)
ENTRY(YytGameJni, getGameMsgList, MSG_LIST)
ENTRY(YytGameJni, getGameHeartPresent, HEART_PRESENT)
ENTRY(YytGameJni, getGameHeartAdd, HEART_ADD)
ENTRY(YytGameJni, getGameGoldAdd, GOLD_ADD)
ENTRY(YytGameJni, getGameToolAdd, TOOL_ADD)
ENTRY(YytGameJni, getGameStart, START)
ENTRY(YytGameJni, getGameScorePost, SCORE_POST)
ENTRY(YytGameJni, getGameSet, SET)
ENTRY(YytGameJni, getGamePath, PATH)
ENTRY(CandyGameJni, getUserInfo, USER_INFO)
