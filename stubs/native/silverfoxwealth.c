/*
 * Stand-in for the app's native library libsilverfoxwealth (JniSrc.getRealKey).
 * The real library hides the payment key; this stand-in decodes nothing and hands back
 * its value argument unchanged. The replacement server (stubs/server) sends its own key.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_cn_syrinix_silverfoxwealth_JniSrc_getRealKey(JNIEnv *env, jclass cls, jstring type, jstring value)
{
	(void) env;
	(void) cls;
	(void) type;
	return value;
}
