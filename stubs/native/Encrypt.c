/*
 * Stand-in for the native library "Encrypt" (libEncrypt.so) behind com.quaviro.utils.EncryptJni.
 * The real signing is not reproduced: each function returns a plain value derived from its inputs,
 * 16 hex digits of an FNV-1a hash over the three strings.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t mix(JNIEnv *env, uint64_t h, jstring s) {
	if (s == NULL) return h;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	for (const char *p = c; *p; p++) {
		h ^= (unsigned char) *p;
		h *= 0x100000001b3ULL;
	}
	(*env)->ReleaseStringUTFChars(env, s, c);
	h ^= '|';
	h *= 0x100000001b3ULL;
	return h;
}

static jstring derive(JNIEnv *env, jstring a, jstring b, jstring c) {
	uint64_t h = 0xcbf29ce484222325ULL;
	h = mix(env, h, a);
	h = mix(env, h, b);
	h = mix(env, h, c);
	char out[17];
	snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_quaviro_utils_EncryptJni_encrypt_1jni(JNIEnv *env, jclass cls,
		jstring in1, jstring in2, jstring in3) {
	return derive(env, in1, in2, in3);
}

JNIEXPORT jstring JNICALL Java_com_quaviro_utils_EncryptJni_encryptCode_1jni(JNIEnv *env, jclass cls,
		jstring in1, jstring in2, jstring in3) {
	return derive(env, in1, in2, in3);
}
