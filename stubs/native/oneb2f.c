/*
 * Stand-in for liboneb2f, the game's native engine (C++ game code and renderer), which is not
 * rebuilt here. It implements the bridges' native ...JNI callbacks and does no more: each call is
 * reported as one Android log line under the tag "oneb2f", the method's name, then its arguments.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void report(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "oneb2f");
	jstring msg = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

static void reportString(JNIEnv *env, const char *name, jstring arg)
{
	const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : "null";
	char *line = malloc(strlen(name) + strlen(text) + 2);
	sprintf(line, "%s %s", name, text);
	report(env, line);
	free(line);
	if (arg)
		(*env)->ReleaseStringUTFChars(env, arg, text);
}

#define CALLBACK(cls, name) JNIEXPORT void JNICALL Java_com_vellevel_##cls##_##name(JNIEnv *env, jobject self) \
	{ report(env, #name); }
#define STRING_CALLBACK(cls, name) JNIEXPORT void JNICALL Java_com_vellevel_##cls##_##name(JNIEnv *env, jobject self, jstring arg) \
	{ reportString(env, #name, arg); }
#define CHARTBOOST(name) STRING_CALLBACK(chartboost_KWChartBoost, name)
#define FACEBOOK(name) CALLBACK(facebook_KWFacebook, name)
#define YOUMI(name) CALLBACK(youmi_KWYoumi, name)

CHARTBOOST(didCacheInterstitialJNI)
CHARTBOOST(didClickInterstitialJNI)
CHARTBOOST(didCloseInterstitialJNI)
CHARTBOOST(didDismissInterstitialJNI)
CHARTBOOST(didFailToLoadInterstitialJNI)
CHARTBOOST(didDisplayInterstitialJNI)
CHARTBOOST(shouldDisplayInterstitialJNI)
CHARTBOOST(shouldRequestMoreAppsJNI)
CHARTBOOST(shouldDisplayMoreAppsJNI)
CHARTBOOST(shouldRequestInterstitialJNI)
CHARTBOOST(didCacheMoreAppsJNI)
CHARTBOOST(didClickMoreAppsJNI)
CHARTBOOST(didCloseMoreAppsJNI)
CHARTBOOST(didDismissMoreAppsJNI)
CHARTBOOST(didFailToLoadMoreAppsJNI)
CHARTBOOST(didDisplayMoreAppsJNI)
CHARTBOOST(shouldDisplayRewardedVideoJNI)
CHARTBOOST(didCacheRewardedVideoJNI)
CHARTBOOST(didCloseRewardedVideoJNI)
CHARTBOOST(didClickRewardedVideoJNI)
CHARTBOOST(didCompleteRewardedVideoJNI)
CHARTBOOST(didDismissRewardedVideoJNI)
CHARTBOOST(didDisplayRewardedVideoJNI)
CHARTBOOST(didFailToLoadRewardedVideoJNI)
CHARTBOOST(didFailToRecordClickJNI)

FACEBOOK(kwfbDidLoginJNI)
FACEBOOK(kwfbDidnotLoginJNI)
FACEBOOK(kwfbRequestNewReadPermissionsOKJNI)
FACEBOOK(kwfbRequestNewReadPermissionsFailedJNI)
FACEBOOK(kwfbRequestNewPublishPermissionsOKJNI)
FACEBOOK(kwfbRequestNewPublishPermissionsFailedJNI)
FACEBOOK(kwfbGetCurrentUserInfoFailedJNI)
STRING_CALLBACK(facebook_KWFacebook, kwfbGetCurrentUserInfoOKJNI)
FACEBOOK(kwfbGetFriendListFailedJNI)
STRING_CALLBACK(facebook_KWFacebook, kwfbGetFriendListOKJNI)

YOUMI(OnShowSuccessJNI)
YOUMI(OnShowFailedJNI)
YOUMI(OnSpotClosedJNI)
YOUMI(OnOfferWallClosedJNI)

JNIEXPORT void JNICALL Java_com_vellevel_youmi_KWYoumi_OnPointsEarnedJNI(JNIEnv *env, jobject self, jint status, jint points)
{
	char line[64];
	snprintf(line, sizeof line, "OnPointsEarnedJNI %d %d", (int) status, (int) points);
	report(env, line);
}
