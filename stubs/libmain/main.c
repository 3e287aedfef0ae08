/*
 * Stand-in for libmain.so, the native protocol library behind com.fentelor.mds.core.ProtocolJNI.
 * No vehicle protocol: callInterface sends the function name and its parameter block to the VCI
 * through DataService.send and hands the VCI's reply frame back in the ByteArray.
 * Request  (host -> VCI): [0x10][len16 BE = whole frame][nameLen][name][used part of the pool][sum8]
 * Answer   (VCI -> host): [0x00][len16 BE = whole frame][reply frame (engine.md 1.4)][sum8]
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define TIMEOUT_MS 5000

static jobject service;
static jmethodID sendId, recvId;

static int le32(const unsigned char *p) {
	return p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24;
}

/* Bytes of the pool in use: count, then each parameter as a length and its bytes. */
static int poolUsed(const unsigned char *p, int n) {
	int count, off = 4, i, l;
	if (n < 4) return 0;
	count = le32(p);
	for (i = 0; i < count && off + 4 <= n; i++) {
		l = le32(p + off);
		if (l < 0 || l > n - off - 4) break;
		off += 4 + l;
	}
	return off;
}

/* recv(want, timeout) from the DataService; NULL unless exactly want bytes came. */
static jbyteArray recvExact(JNIEnv *env, int want) {
	jbyteArray a = (jbyteArray) (*env)->CallObjectMethod(env, service, recvId, want, TIMEOUT_MS);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	if (a && (*env)->GetArrayLength(env, a) == want) return a;
	return NULL;
}

/* Sends the request and returns the unwrapped reply frame, or NULL. */
static jbyteArray exchange(JNIEnv *env, const char *name, jbyteArray pool) {
	int nameLen = strlen(name), poolLen = 0, len, i;
	unsigned char *req, *rest, hdr[3], sum = 0;
	jbyte *p = NULL;
	jbyteArray a, reply = NULL;

	if (nameLen > 255) nameLen = 255;
	if (pool) {
		poolLen = (*env)->GetArrayLength(env, pool);
		p = (*env)->GetByteArrayElements(env, pool, NULL);
		poolLen = poolUsed((unsigned char *) p, poolLen);
	}
	if (poolLen > 0xFFFF - 5 - nameLen) poolLen = 0xFFFF - 5 - nameLen;
	len = 5 + nameLen + poolLen;
	req = malloc(len);
	req[0] = 0x10;
	req[1] = len >> 8;
	req[2] = len;
	req[3] = nameLen;
	memcpy(req + 4, name, nameLen);
	if (poolLen) memcpy(req + 4 + nameLen, p, poolLen);
	if (p) (*env)->ReleaseByteArrayElements(env, pool, p, JNI_ABORT);
	for (i = 0; i < len - 1; i++) sum += req[i];
	req[len - 1] = sum;
	a = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, a, 0, len, (jbyte *) req);
	free(req);
	(*env)->CallIntMethod(env, service, sendId, a, len);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}

	if (!(a = recvExact(env, 3))) return NULL;
	(*env)->GetByteArrayRegion(env, a, 0, 3, (jbyte *) hdr);
	len = hdr[1] << 8 | hdr[2];
	if (hdr[0] != 0 || len < 4 + 11 || !(a = recvExact(env, len - 3))) return NULL;
	rest = malloc(len - 3);
	(*env)->GetByteArrayRegion(env, a, 0, len - 3, (jbyte *) rest);
	sum = hdr[0] + hdr[1] + hdr[2];
	for (i = 0; i < len - 4; i++) sum += rest[i];
	if (sum == rest[len - 4]) {
		reply = (*env)->NewByteArray(env, len - 4);
		(*env)->SetByteArrayRegion(env, reply, 0, len - 4, (jbyte *) rest);
	}
	free(rest);
	return reply;
}

JNIEXPORT jint JNICALL Java_com_fentelor_mds_core_ProtocolJNI_registerCallBack(JNIEnv *env, jclass cls,
		jobject calledObj, jstring filePathStr) {
	jclass c;
	if (service) (*env)->DeleteGlobalRef(env, service);
	service = NULL;
	if (!calledObj) return -1;
	c = (*env)->GetObjectClass(env, calledObj);
	sendId = (*env)->GetMethodID(env, c, "send", "([BI)I");
	recvId = (*env)->GetMethodID(env, c, "recv", "(II)[B");
	if (!sendId || !recvId) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	service = (*env)->NewGlobalRef(env, calledObj);
	return 0;
}

JNIEXPORT void JNICALL Java_com_fentelor_mds_core_ProtocolJNI_unRegister(JNIEnv *env, jclass cls) {
	if (service) (*env)->DeleteGlobalRef(env, service);
	service = NULL;
}

JNIEXPORT jint JNICALL Java_com_fentelor_mds_core_ProtocolJNI_initProtocolConfig(JNIEnv *env, jclass cls,
		jstring protocolFileStr, jint funcValue, jbyteArray dataPool) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_fentelor_mds_core_ProtocolJNI_callInterface(JNIEnv *env, jclass cls,
		jstring functionName, jbyteArray dataPool, jobject byteArray) {
	static const jbyte failure[11] = {0, 0, 0, 0, 0, 0, 11, 0, 0, 0, 0};
	jbyteArray reply = NULL;
	jmethodID set;
	if (service && functionName) {
		const char *name = (*env)->GetStringUTFChars(env, functionName, NULL);
		reply = exchange(env, name, dataPool);
		(*env)->ReleaseStringUTFChars(env, functionName, name);
	}
	if (!reply) {
		reply = (*env)->NewByteArray(env, 11);
		(*env)->SetByteArrayRegion(env, reply, 0, 11, failure);
	}
	if (!byteArray) return -1;
	set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, byteArray), "setByteArray", "([B)V");
	if (!set) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	(*env)->CallVoidMethod(env, byteArray, set, reply);
	return 0;
}
