/*
 * Stand-in for the Windows library Win32JavaSystem, which can't be had here: the six native
 * methods of com.quaranix.CDMS.framework.Win32System, in C with JNI. Log lines go to standard
 * error with their level, environment variables are read with getenv, and registering events
 * sets a flag that isEventRegistered reports.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jboolean eventsRegistered = JNI_FALSE;

static void logText(JNIEnv *env, const char *level, jstring data)
{
	const char *text = (*env)->GetStringUTFChars(env, data, NULL);
	fprintf(stderr, "%s: %s\n", level, text);
	fflush(stderr);
	(*env)->ReleaseStringUTFChars(env, data, text);
}

JNIEXPORT void JNICALL Java_com_quaranix_CDMS_framework_Win32System_logInfo(JNIEnv *env, jobject self, jstring data)
{
	logText(env, "INFO", data);
}

JNIEXPORT void JNICALL Java_com_quaranix_CDMS_framework_Win32System_logWarning(JNIEnv *env, jobject self, jstring data)
{
	logText(env, "WARNING", data);
}

JNIEXPORT void JNICALL Java_com_quaranix_CDMS_framework_Win32System_logError(JNIEnv *env, jobject self, jstring data)
{
	logText(env, "ERROR", data);
}

JNIEXPORT jstring JNICALL Java_com_quaranix_CDMS_framework_Win32System_getEnvironmentVar(JNIEnv *env, jobject self, jstring data)
{
	const char *name = (*env)->GetStringUTFChars(env, data, NULL);
	const char *value = getenv(name);
	jstring result = value == NULL ? NULL : (*env)->NewStringUTF(env, value);
	(*env)->ReleaseStringUTFChars(env, data, name);
	return result;
}

JNIEXPORT void JNICALL Java_com_quaranix_CDMS_framework_Win32System_registerEvents(JNIEnv *env, jobject self)
{
	eventsRegistered = JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_quaranix_CDMS_framework_Win32System_isEventRegistered(JNIEnv *env, jobject self)
{
	return eventsRegistered;
}
