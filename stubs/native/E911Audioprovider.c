/*
 * Stand-in for the native audio provider library E911Audioprovider (the media player device that plays
 * prompts on a CTI port's call), which no registry serves. It answers each native method of
 * com.cisco.e911.server.telephony.media.E911MediaChannelImpl: a channel is created with a new positive
 * handle, and every other call succeeds at once, playing, sending and receiving nothing.
 */
#include <jni.h>

static jint handles = 0;

JNIEXPORT jint JNICALL Java_com_cisco_e911_server_telephony_media_E911MediaChannelImpl_scCreate(JNIEnv *env, jobject self, jboolean isPlayer)
{
	return __sync_add_and_fetch(&handles, 1);
}

#define SUCCEED(name, ...) \
	JNIEXPORT jint JNICALL Java_com_cisco_e911_server_telephony_media_E911MediaChannelImpl_##name(JNIEnv *env, jobject self, __VA_ARGS__) \
	{ \
		return 0; \
	}

SUCCEED(scDestroy, jint handle)
SUCCEED(scInterruptPrompt, jint handle)
SUCCEED(scStopRx, jint handle)
SUCCEED(scStopTx, jint handle)
SUCCEED(scPlaySilence, jint handle, jlong millis, jboolean doFlush)
SUCCEED(scAbort, jint handle, jstring reason)
SUCCEED(scPlayPrompt, jint handle, jstring prompt, jboolean doFlush)
SUCCEED(scSetBargeIn, jint handle, jboolean onOff)
SUCCEED(scRecord, jint handle, jstring fileName)
SUCCEED(scFireDtmfEvent, jint handle, jstring keySequence)
SUCCEED(scSetPromptPath, jstring path)
SUCCEED(scCleanUpPlayer, jint handle)
SUCCEED(scStartRx, jint handle, jint ipaddr, jint udpPort, jint msPacketSize)
SUCCEED(scStartTx, jint handle, jint ipaddr, jint udpPort, jint msPacketSize, jint ipPrecedence, jint localUdpPort, jint localHost)
