/*
 * Stand-in for the native game engine (libgame.so: Lua scripts, GL rendering), which is not part of
 * this project. Every native method of the Java side is here: each prints one line
 * "engine: Class.method(arg, ...)" through Java's System.out and returns 0, false or null, except
 * TextInput.jniChangeCharacter, which accepts the edit. NetUtils.fuck() gives null: the engine's key
 * is not here.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define ENGINE(cls, method) JNICALL Java_com_minelor_engine_##cls##_##method

static void say(JNIEnv *env, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    int size = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    char *line = malloc(size + 1);
    va_start(ap, fmt);
    vsnprintf(line, size + 1, fmt, ap);
    va_end(ap);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, println, text);
    (*env)->DeleteLocalRef(env, text);
    free(line);
}

/* A Java string as a C string the caller frees; null becomes "null". */
static char *text(JNIEnv *env, jstring s)
{
    if (s == NULL) {
        return strdup("null");
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static int length(JNIEnv *env, jbyteArray bytes)
{
    return bytes == NULL ? 0 : (*env)->GetArrayLength(env, bytes);
}

#define SAY0(cls, method) say(env, "engine: " cls "." method "()")

/* Methods with no arguments. */
#define NOARGS(path, cls, method) \
    void ENGINE(path, method)(JNIEnv *env, jobject self) { SAY0(cls, #method); }

NOARGS(utils_gl_GL2JNILib, "GL2JNILib", getViewSettings)
NOARGS(utils_gl_GL2JNILib, "GL2JNILib", initGL)
NOARGS(utils_gl_GL2JNILib, "GL2JNILib", step)
NOARGS(utils_notification_NotificationUtils, "NotificationUtils", initJNI)
NOARGS(utils_notification_NotificationUtils, "NotificationUtils", releaseJNI)
NOARGS(utils_audio_AudioEngine, "AudioEngine", initJNI)
NOARGS(utils_audio_AudioEngine, "AudioEngine", releaseJNI)
NOARGS(utils_network_NetUtils, "NetUtils", initJNI)
NOARGS(utils_network_ExtHttpConnection, "ExtHttpConnection", initJNI)
NOARGS(utils_common_CommonUtils, "CommonUtils", callLuaOnPause)
NOARGS(utils_common_CommonUtils, "CommonUtils", callLuaOnResume)
NOARGS(utils_common_CommonUtils, "CommonUtils", initJNI)
NOARGS(utils_common_CommonUtils, "CommonUtils", initSysmailJNI)
NOARGS(utils_common_CommonUtils, "CommonUtils", initWebviewJNI)
NOARGS(utils_common_CommonUtils, "CommonUtils", releaseJNI)
NOARGS(utils_common_CommonUtils, "CommonUtils", releaseSysmailJNI)
NOARGS(utils_common_CommonUtils, "CommonUtils", releaseWebviewJNI)
NOARGS(utils_chat_ChatUtils, "ChatUtils", initJNI)
NOARGS(utils_input_TextInput, "TextInput", initJNI)
NOARGS(utils_input_TextInput, "TextInput", releaseJNI)
NOARGS(utils_input_TextInput, "TextInput", jniBeginEditing)
NOARGS(utils_input_TextInput, "TextInput", jniDidChange)
NOARGS(utils_input_TextInput, "TextInput", jniEndEditing)
NOARGS(utils_input_TextInput, "TextInput", jniNotifyKeyboardHidden)
NOARGS(utils_video_VideoEngine, "VideoEngine", initJNI)
NOARGS(utils_video_VideoEngine, "VideoEngine", releaseJNI)

/* GL2JNILib */

void ENGINE(utils_gl_GL2JNILib, setPaths)(JNIEnv *env, jclass cls, jstring app, jstring doc, jstring cache, jstring obb)
{
    char *a = text(env, app), *d = text(env, doc), *c = text(env, cache), *o = text(env, obb);
    say(env, "engine: GL2JNILib.setPaths(%s, %s, %s, %s)", a, d, c, o);
    free(a); free(d); free(c); free(o);
}

void ENGINE(utils_gl_GL2JNILib, resize)(JNIEnv *env, jclass cls, jint w, jint h)
{
    say(env, "engine: GL2JNILib.resize(%d, %d)", w, h);
}

void ENGINE(utils_gl_GL2JNILib, touchEvent)(JNIEnv *env, jclass cls, jint action, jint id, jint x, jint y)
{
    say(env, "engine: GL2JNILib.touchEvent(%d, %d, %d, %d)", action, id, x, y);
}

void ENGINE(utils_gl_GL2JNILib, accelerometerEvent)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    say(env, "engine: GL2JNILib.accelerometerEvent(%g, %g, %g)", x, y, z);
}

void ENGINE(utils_gl_GL2JNILib, stateChanged)(JNIEnv *env, jclass cls, jboolean paused)
{
    say(env, "engine: GL2JNILib.stateChanged(%s)", paused ? "true" : "false");
}

jint ENGINE(utils_gl_GL2JNILib, getNumExtraContext)(JNIEnv *env, jclass cls)
{
    SAY0("GL2JNILib", "getNumExtraContext");
    return 0;
}

void ENGINE(utils_gl_GL2JNILib, setNumExtraContext)(JNIEnv *env, jclass cls, jint count)
{
    say(env, "engine: GL2JNILib.setNumExtraContext(%d)", count);
}

/* LuaJavaBridge */

jint ENGINE(utils_luajavabridge_LuaJavaBridge, callLuaGlobalFunctionWithSplitArgs)(JNIEnv *env, jclass cls,
    jstring callback, jstring funcType, jstring first, jstring second, jstring joined)
{
    char *c = text(env, callback), *f = text(env, funcType), *a = text(env, first), *b = text(env, second),
         *j = text(env, joined);
    say(env, "engine: LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs(%s, %s, %s, %s, %s)", c, f, a, b, j);
    free(c); free(f); free(a); free(b); free(j);
    return 0;
}

/* NetUtils: the engine's key stays with the engine. */

jstring ENGINE(utils_network_NetUtils, fuck)(JNIEnv *env, jclass cls)
{
    SAY0("NetUtils", "fuck");
    return NULL;
}

/* ExtHttpConnection callbacks */

static void code_and_text(JNIEnv *env, const char *method, jint code, jstring s)
{
    char *t = text(env, s);
    say(env, "engine: ExtHttpConnection.%s(%d, %s)", method, code, t);
    free(t);
}

void ENGINE(utils_network_ExtHttpConnection, jniCallLuaDownloadCallback)(JNIEnv *env, jobject self, jint code, jstring path)
{
    code_and_text(env, "jniCallLuaDownloadCallback", code, path);
}

void ENGINE(utils_network_ExtHttpConnection, jniCallLuaErrorCallback)(JNIEnv *env, jobject self, jint code, jstring message)
{
    code_and_text(env, "jniCallLuaErrorCallback", code, message);
}

void ENGINE(utils_network_ExtHttpConnection, jniCallLuaJsonCallback)(JNIEnv *env, jobject self, jint code, jstring json)
{
    code_and_text(env, "jniCallLuaJsonCallback", code, json);
}

void ENGINE(utils_network_ExtHttpConnection, jniCallLuaTextCallback)(JNIEnv *env, jobject self, jint code, jstring body)
{
    code_and_text(env, "jniCallLuaTextCallback", code, body);
}

void ENGINE(utils_network_ExtHttpConnection, jniCallLuaBinaryCallback)(JNIEnv *env, jobject self, jint code, jbyteArray data)
{
    say(env, "engine: ExtHttpConnection.jniCallLuaBinaryCallback(%d, bytes[%d])", code, length(env, data));
}

void ENGINE(utils_network_ExtHttpConnection, jniCallLuaProgressCallback)(JNIEnv *env, jobject self, jfloat progress, jbyteArray data)
{
    say(env, "engine: ExtHttpConnection.jniCallLuaProgressCallback(%g, bytes[%d])", progress, length(env, data));
}

void ENGINE(utils_network_ExtHttpConnection, jniLuaLError)(JNIEnv *env, jobject self, jstring message)
{
    char *m = text(env, message);
    say(env, "engine: ExtHttpConnection.jniLuaLError(%s)", m);
    free(m);
}

/* CommonUtils */

void ENGINE(utils_common_CommonUtils, callLuaHandleWebViewURL)(JNIEnv *env, jclass cls, jstring url)
{
    char *u = text(env, url);
    say(env, "engine: CommonUtils.callLuaHandleWebViewURL(%s)", u);
    free(u);
}

void ENGINE(utils_common_CommonUtils, callLuaOnAlertViewCanceled)(JNIEnv *env, jclass cls, jint code)
{
    say(env, "engine: CommonUtils.callLuaOnAlertViewCanceled(%d)", code);
}

/* TextInput */

jboolean ENGINE(utils_input_TextInput, jniChangeCharacter)(JNIEnv *env, jobject self, jstring c, jint pos, jint count)
{
    char *t = text(env, c);
    say(env, "engine: TextInput.jniChangeCharacter(%s, %d, %d)", t, pos, count);
    free(t);
    return JNI_TRUE;
}

void ENGINE(utils_input_TextInput, jniNotifyKeyboardShown)(JNIEnv *env, jobject self, jfloat w, jfloat h)
{
    say(env, "engine: TextInput.jniNotifyKeyboardShown(%g, %g)", w, h);
}
