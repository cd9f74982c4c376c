/*
 * Stand-in for the app's native library "Encrypt" (com.quaviro.utils.EncryptJni), for tests and
 * the start command only. The real library's signing is not known here: each call returns a plain
 * value derived from its inputs (the FNV-1a hash of the three joined by '|', as 16 hex digits).
 * Nothing is decoded.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t fnv(uint64_t h, const char *s) {
    for (; s != NULL && *s; s++) {
        h ^= (unsigned char) *s;
        h *= 1099511628211ULL;
    }
    return h;
}

static jstring plain(JNIEnv *env, jstring a, jstring b, jstring c) {
    jstring in[3] = {a, b, c};
    uint64_t h = 14695981039346656037ULL;
    char out[17];
    for (int i = 0; i < 3; i++) {
        const char *s = in[i] == NULL ? NULL : (*env)->GetStringUTFChars(env, in[i], NULL);
        h = fnv(h, s);
        h = fnv(h, i < 2 ? "|" : "");
        if (s != NULL) {
            (*env)->ReleaseStringUTFChars(env, in[i], s);
        }
    }
    snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_quaviro_utils_EncryptJni_encrypt_1jni(JNIEnv *env, jclass cls,
        jstring key, jstring url, jstring time) {
    return plain(env, key, url, time);
}

JNIEXPORT jstring JNICALL Java_com_quaviro_utils_EncryptJni_encryptCode_1jni(JNIEnv *env, jclass cls,
        jstring uid, jstring aid, jstring phone) {
    return plain(env, uid, aid, phone);
}
