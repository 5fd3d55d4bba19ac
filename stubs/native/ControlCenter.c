/*
 * Stand-in for the native library ControlCenter (the platform's service control, reached through
 * com.cisco.e911.systemadmin.ControlCenter), which no registry serves. It answers for this machine as the
 * service-control stand-in does, by asking it (stubs/com/cisco/ccm/serviceability/serviceactivation): a service
 * is active when a process carrying its marker runs. The machine name is not used.
 */
#include <jni.h>

#define PKG "com/cisco/ccm/serviceability/serviceactivation/"

/* Starts (flag true) or stops the service; 0 when done, else the stand-in's answer (-1). */
JNIEXPORT jint JNICALL Java_com_cisco_e911_systemadmin_ControlCenter_controlService(JNIEnv *env, jclass cls, jstring machine, jstring service, jboolean start)
{
	jclass cc = (*env)->FindClass(env, PKG "ControlCenter");
	if (cc == NULL)
		return -1;
	jobject o = (*env)->NewObject(env, cc, (*env)->GetMethodID(env, cc, "<init>", "()V"));
	jint r = (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, cc, "controlService", "(ILjava/lang/String;)I"), start ? 0 : 1, service);
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionClear(env);
		return -1;
	}
	return r == (start ? 5 : 6) ? 0 : r;
}

/* 1 when the service runs, 0 when it is stopped, -1 when the stand-in cannot tell. */
JNIEXPORT jint JNICALL Java_com_cisco_e911_systemadmin_ControlCenter_isActive(JNIEnv *env, jclass cls, jstring machine, jstring service)
{
	jclass si = (*env)->FindClass(env, PKG "ServiceInfo");
	jclass vc = (*env)->FindClass(env, "java/util/Vector");
	jclass mc = (*env)->FindClass(env, PKG "ServiceMgrCommunicator");
	jclass rc = (*env)->FindClass(env, PKG "ServMResponse");
	if (si == NULL || vc == NULL || mc == NULL || rc == NULL)
		return -1;
	jobject info = (*env)->NewObject(env, si, (*env)->GetMethodID(env, si, "<init>", "()V"));
	(*env)->CallVoidMethod(env, info, (*env)->GetMethodID(env, si, "setServiceName", "(Ljava/lang/String;)V"), service);
	jobject v = (*env)->NewObject(env, vc, (*env)->GetMethodID(env, vc, "<init>", "()V"));
	(*env)->CallBooleanMethod(env, v, (*env)->GetMethodID(env, vc, "add", "(Ljava/lang/Object;)Z"), info);
	jobject m = (*env)->NewObject(env, mc, (*env)->GetMethodID(env, mc, "<init>", "()V"));
	jobject r = (*env)->CallObjectMethod(env, m, (*env)->GetMethodID(env, mc, "getServiceStatus", "(Ljava/util/Vector;)L" PKG "ServMResponse;"), v);
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionClear(env);
		return -1;
	}
	jobject list = (*env)->CallObjectMethod(env, r, (*env)->GetMethodID(env, rc, "getServiceInfoList", "()Ljava/util/Vector;"));
	jobject first = (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, vc, "get", "(I)Ljava/lang/Object;"), 0);
	jint status = (*env)->CallIntMethod(env, first, (*env)->GetMethodID(env, si, "getServiceStatus", "()I"));
	return status == 0 ? 1 : 0;
}
