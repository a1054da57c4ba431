/*
 * Stand-in for the app's native renderer, the native methods of
 * com.galbetix.player.util.MethodLoader. A create call hands out a live handle that keeps the
 * values it is given; destroy frees it. The draw calls draw nothing and leave the control
 * message as it is.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_galbetix_player_util_MethodLoader_##name

/* The overlay's handle: its icon texture and atlas, the camera and the last head pose. */
typedef struct {
    jint texture;
    jfloat *uvRects;
    jsize uvCount;
    jfloat camera[16];
    jfloat model[16];
    jlong timestamp;
} Overlay;

/* The video's handle: what is shown and how. */
typedef struct {
    jint contentType;
    jint stereoMode;
    jint width;
    jint height;
    jint ratio;
    jint zoom[3];
    jfloat minFov;
    jfloat lookAt[9];
    jfloat model[16];
    jint recenters;
} Video;

static void copyFloats(JNIEnv *env, jfloatArray array, jfloat *dest, jsize max) {
    if (array == NULL) {
        return;
    }
    jsize n = (*env)->GetArrayLength(env, array);
    (*env)->GetFloatArrayRegion(env, array, 0, n < max ? n : max, dest);
}

JNIEXPORT jlong FN(nativeCreate)(JNIEnv *env, jclass cls, jint mode, jfloatArray deviceParams) {
    Overlay *o = calloc(1, sizeof(Overlay));
    o->texture = mode;
    if (deviceParams != NULL) {
        o->uvCount = (*env)->GetArrayLength(env, deviceParams);
        o->uvRects = malloc(sizeof(jfloat) * (o->uvCount + 1));
        copyFloats(env, deviceParams, o->uvRects, o->uvCount);
    }
    return (jlong) (intptr_t) o;
}

JNIEXPORT void FN(nativeDestroy)(JNIEnv *env, jclass cls, jlong instance) {
    Overlay *o = (Overlay *) (intptr_t) instance;
    if (o != NULL) {
        free(o->uvRects);
        free(o);
    }
}

JNIEXPORT void FN(nativeSetCamera)(JNIEnv *env, jclass cls, jlong instance, jfloatArray camera) {
    Overlay *o = (Overlay *) (intptr_t) instance;
    if (o != NULL) {
        copyFloats(env, camera, o->camera, 16);
    }
}

JNIEXPORT void FN(nativeDrawFrameBegin)(JNIEnv *env, jclass cls, jlong instance, jfloatArray model,
                                        jlong timestamp, jobject controlMsg) {
    Overlay *o = (Overlay *) (intptr_t) instance;
    if (o != NULL) {
        copyFloats(env, model, o->model, 16);
        o->timestamp = timestamp;
    }
}

JNIEXPORT void FN(nativeDrawEye)(JNIEnv *env, jclass cls, jlong instance, jfloatArray eye,
                                 jfloatArray fov, jfloat ndcLeft) {
}

JNIEXPORT void FN(nativeDrawFrameEnd)(JNIEnv *env, jclass cls, jlong instance) {
}

JNIEXPORT jlong FN(nativeVTCreate)(JNIEnv *env, jclass cls, jint contentType, jint stereoMode) {
    Video *v = calloc(1, sizeof(Video));
    v->contentType = contentType;
    v->stereoMode = stereoMode;
    return (jlong) (intptr_t) v;
}

JNIEXPORT void FN(nativeVTDestroy)(JNIEnv *env, jclass cls, jlong instance) {
    free((Video *) (intptr_t) instance);
}

JNIEXPORT void FN(nativeVTLookAt)(JNIEnv *env, jclass cls, jlong instance, jfloat eyeX, jfloat eyeY,
                                  jfloat eyeZ, jfloat centerX, jfloat centerY, jfloat centerZ,
                                  jfloat upX, jfloat upY, jfloat upZ) {
    Video *v = (Video *) (intptr_t) instance;
    if (v != NULL) {
        jfloat values[9] = {eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ};
        memcpy(v->lookAt, values, sizeof(values));
    }
}

JNIEXPORT void FN(nativeVTSetZoom)(JNIEnv *env, jclass cls, jlong instance, jint zoomMode,
                                   jint zoomXmm, jint zoomYmm) {
    Video *v = (Video *) (intptr_t) instance;
    if (v != NULL) {
        v->zoom[0] = zoomMode;
        v->zoom[1] = zoomXmm;
        v->zoom[2] = zoomYmm;
    }
}

JNIEXPORT void FN(nativeVTSetMinFov)(JNIEnv *env, jclass cls, jlong instance, jfloat minFovY) {
    Video *v = (Video *) (intptr_t) instance;
    if (v != NULL) {
        v->minFov = minFovY;
    }
}

JNIEXPORT void FN(nativeVTSetSize)(JNIEnv *env, jclass cls, jlong instance, jint width, jint height) {
    Video *v = (Video *) (intptr_t) instance;
    if (v != NULL) {
        v->width = width;
        v->height = height;
    }
}

JNIEXPORT void FN(nativeVTRecenter)(JNIEnv *env, jclass cls, jlong instance) {
    Video *v = (Video *) (intptr_t) instance;
    if (v != NULL) {
        v->recenters++;
    }
}

JNIEXPORT void FN(nativeVTDrawFrameBegin)(JNIEnv *env, jclass cls, jlong instance, jfloatArray model) {
    Video *v = (Video *) (intptr_t) instance;
    if (v != NULL) {
        copyFloats(env, model, v->model, 16);
    }
}

JNIEXPORT void FN(nativeVTDrawEye)(JNIEnv *env, jclass cls, jlong instance, jfloatArray eye,
                                   jfloatArray projection, jfloat zNear) {
}

JNIEXPORT void FN(nativeVTSetMode)(JNIEnv *env, jclass cls, jlong instance, jint contentType,
                                   jint stereoMode) {
    Video *v = (Video *) (intptr_t) instance;
    if (v != NULL) {
        v->contentType = contentType;
        v->stereoMode = stereoMode;
    }
}

JNIEXPORT void FN(nativeVTSetRatio)(JNIEnv *env, jclass cls, jlong instance, jint ratio) {
    Video *v = (Video *) (intptr_t) instance;
    if (v != NULL) {
        v->ratio = ratio;
    }
}
