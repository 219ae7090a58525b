/* libtorsalia: the addresses that BaseApplication asks for through xaddr() and xBaseAddr().
 * The setting TORSALIA_SERVER gives the API base; the pages are served under its "pages/". */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char *server(void)
{
    const char *s = getenv("TORSALIA_SERVER");
    return (s && *s) ? s : "http://127.0.0.1:18765/";
}

JNIEXPORT jstring JNICALL Java_com_torsalia_BaseApplication_xaddr(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, server());
}

JNIEXPORT jstring JNICALL Java_com_torsalia_BaseApplication_xBaseAddr(JNIEnv *env, jobject self)
{
    char buf[1024];
    snprintf(buf, sizeof buf, "%spages/", server());
    return (*env)->NewStringUTF(env, buf);
}
