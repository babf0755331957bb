/*
 * api_config: the native half of com.torlaria.tv.AppConfig.
 * Each getter answers from a setting: the Java system property named below, else the environment
 * variable of the same name in upper case with '_' for '.', else a value for this machine.
 * It holds no server address or key of its own but the loopback stub backend's default.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring setting(JNIEnv *env, const char *property, const char *fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, property));
    if (value != NULL) return value;
    char name[64];
    size_t i;
    for (i = 0; property[i] && i < sizeof(name) - 1; i++)
        name[i] = property[i] == '.' ? '_' : (char) (property[i] >= 'a' && property[i] <= 'z' ? property[i] - 32 : property[i]);
    name[i] = 0;
    const char *env_value = getenv(name);
    return (*env)->NewStringUTF(env, env_value ? env_value : fallback);
}

#define GETTER(method, property, fallback) \
    JNIEXPORT jstring JNICALL Java_com_torlaria_tv_AppConfig_##method(JNIEnv *env, jclass cls) { \
        return setting(env, property, fallback); \
    }

GETTER(getApiServerUrl, "torlaria.api.url", "http://127.0.0.1:18765/")
GETTER(getApiServerAlternative, "torlaria.api.alternative", "http://127.0.0.1:18765/")
GETTER(getApiKey, "torlaria.api.key", "")
GETTER(getIvKey, "torlaria.aes.key", "")
GETTER(getYoutubeApiKey, "torlaria.youtube.key", "")
GETTER(getNinjaKey, "torlaria.ninja.key", "")
GETTER(getNetSocksKey, "torlaria.netsocks.key", "")
GETTER(getTelegramUrl, "torlaria.telegram.url", "http://127.0.0.1:18765/telegram")
