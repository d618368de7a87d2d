/*
 * Native half of ActivityEditor: nctp1 prepares the panorama, nctp2 draws the tiny planet.
 * Pixels are read and written through the Bitmap's own getPixels/setPixels (ARGB ints), so this
 * runs wherever the app does. Both return 0, or one of the error codes below.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

#define ERR_NULL 1   /* a bitmap or the parameters are missing */
#define ERR_SIZE 2   /* a bitmap is empty, or out is not the size nctp1 makes */
#define ERR_PARAMS 3 /* fewer than five parameters */
#define ERR_METHOD 4 /* no such blend or sampling method */
#define ERR_MEMORY 5 /* the pixels could not be held */
#define ERR_JAVA 6   /* a Bitmap call threw */

typedef struct {
    int w, h;
    jint *px;
} Image;

static int bitmapCall(JNIEnv *env, jobject bmp, const char *name, const char *sig, jmethodID *out)
{
    jclass cls = (*env)->GetObjectClass(env, bmp);
    *out = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    return *out == NULL ? ERR_JAVA : 0;
}

/* Reads the bitmap's size and, when withPixels, its pixels. */
static int readImage(JNIEnv *env, jobject bmp, Image *img, int withPixels)
{
    jmethodID m;
    img->px = NULL;
    if (bmp == NULL) return ERR_NULL;
    if (bitmapCall(env, bmp, "getWidth", "()I", &m)) return ERR_JAVA;
    img->w = (*env)->CallIntMethod(env, bmp, m);
    if (bitmapCall(env, bmp, "getHeight", "()I", &m)) return ERR_JAVA;
    img->h = (*env)->CallIntMethod(env, bmp, m);
    if ((*env)->ExceptionCheck(env)) return ERR_JAVA;
    if (img->w <= 0 || img->h <= 0) return ERR_SIZE;
    img->px = malloc((size_t) img->w * img->h * sizeof(jint));
    if (img->px == NULL) return ERR_MEMORY;
    if (!withPixels) return 0;

    jintArray arr = (*env)->NewIntArray(env, img->w * img->h);
    if (arr == NULL) return ERR_MEMORY;
    if (bitmapCall(env, bmp, "getPixels", "([IIIIIII)V", &m)) return ERR_JAVA;
    (*env)->CallVoidMethod(env, bmp, m, arr, 0, img->w, 0, 0, img->w, img->h);
    if ((*env)->ExceptionCheck(env)) return ERR_JAVA;
    (*env)->GetIntArrayRegion(env, arr, 0, img->w * img->h, img->px);
    (*env)->DeleteLocalRef(env, arr);
    return 0;
}

static int writeImage(JNIEnv *env, jobject bmp, const Image *img)
{
    jmethodID m;
    jintArray arr = (*env)->NewIntArray(env, img->w * img->h);
    if (arr == NULL) return ERR_MEMORY;
    (*env)->SetIntArrayRegion(env, arr, 0, img->w * img->h, img->px);
    if (bitmapCall(env, bmp, "setPixels", "([IIIIIII)V", &m)) return ERR_JAVA;
    (*env)->CallVoidMethod(env, bmp, m, arr, 0, img->w, 0, 0, img->w, img->h);
    (*env)->DeleteLocalRef(env, arr);
    return (*env)->ExceptionCheck(env) ? ERR_JAVA : 0;
}

/* a and b mixed channel by channel: all a at t 0, all b at t 1. */
static jint mix(jint a, jint b, float t)
{
    uint32_t ua = (uint32_t) a, ub = (uint32_t) b, res = 0;
    for (int shift = 0; shift < 32; shift += 8) {
        float ca = (float) ((ua >> shift) & 0xff), cb = (float) ((ub >> shift) & 0xff);
        res |= ((uint32_t) (ca + (cb - ca) * t + 0.5f) & 0xff) << shift;
    }
    return (jint) res;
}

/*
 * out is as high as in and 95% as wide. Its first columns blend in's last columns (the 5% that
 * out leaves off) into its own, so that out's right edge runs on into its left edge and the
 * panorama wraps without a seam. method is the blend_modes index: 1 linear, 2 smooth.
 */
JNIEXPORT jint JNICALL Java_com_brirato_tinyplanet_ActivityEditor_nctp1(JNIEnv *env, jclass cls, jobject inb, jobject outb, jint method)
{
    Image in = {0}, out = {0};
    int err;
    if (method < 1 || method > 2) return ERR_METHOD;
    if ((err = readImage(env, inb, &in, 1)) == 0 && (err = readImage(env, outb, &out, 0)) == 0) {
        int overlap = in.w - out.w;
        if (out.h != in.h || overlap < 0) {
            err = ERR_SIZE;
        } else {
            for (int y = 0; y < out.h; y++) {
                const jint *src = in.px + (size_t) y * in.w;
                jint *dst = out.px + (size_t) y * out.w;
                for (int x = 0; x < out.w; x++) {
                    if (x < overlap) {
                        float t = (x + 0.5f) / overlap;
                        if (method == 2) t = t * t * (3 - 2 * t);
                        dst[x] = mix(src[out.w + x], src[x], t);
                    } else {
                        dst[x] = src[x];
                    }
                }
            }
            err = writeImage(env, outb, &out);
        }
    }
    free(in.px);
    free(out.px);
    return err;
}

/* src's pixel at (x, y), x wrapping around and y held inside. */
static jint at(const Image *src, int x, int y)
{
    x %= src->w;
    if (x < 0) x += src->w;
    if (y < 0) y = 0;
    if (y >= src->h) y = src->h - 1;
    return src->px[(size_t) y * src->w + x];
}

/*
 * Draws src as a little planet: src's bottom row at the centre, its top row at the rim and its
 * width once around. params are zoom, bulge, rotate, x and y, each 0..1 with 0.5 the middle:
 * zoom sizes the planet (at 0.5 its rim meets the nearer sides of out), bulge bends the radius
 * (above 0.5 the ground grows), rotate turns it, x and y move the centre across out. Outside the
 * rim is src's top row. method 0 samples nearest, 1 bilinear.
 */
JNIEXPORT jint JNICALL Java_com_brirato_tinyplanet_ActivityEditor_nctp2(JNIEnv *env, jclass cls, jobject srcb, jobject outb, jfloatArray paramList, jint method)
{
    Image src = {0}, out = {0};
    float p[5];
    int err;
    if (paramList == NULL) return ERR_NULL;
    if ((*env)->GetArrayLength(env, paramList) < 5) return ERR_PARAMS;
    if (method < 0 || method > 1) return ERR_METHOD;
    (*env)->GetFloatArrayRegion(env, paramList, 0, 5, p);

    if ((err = readImage(env, srcb, &src, 1)) == 0 && (err = readImage(env, outb, &out, 0)) == 0) {
        const float twoPi = 6.2831853f;
        float radius = 0.5f * (out.w < out.h ? out.w : out.h) * exp2f((p[0] - 0.5f) * 3);
        float power = exp2f((p[1] - 0.5f) * 2);
        float turn = (p[2] - 0.5f) * twoPi;
        float cx = out.w * p[3], cy = out.h * p[4];
        for (int v = 0; v < out.h; v++) {
            for (int u = 0; u < out.w; u++) {
                float dx = u + 0.5f - cx, dy = v + 0.5f - cy;
                float r = powf(sqrtf(dx * dx + dy * dy) / radius, power);
                float a = (atan2f(dy, dx) + turn) / twoPi;
                float sx = (a - floorf(a)) * src.w - 0.5f;
                float sy = (1 - r) * src.h - 0.5f;
                jint c;
                if (method == 0) {
                    c = at(&src, (int) floorf(sx + 0.5f), (int) floorf(sy + 0.5f));
                } else {
                    int x0 = (int) floorf(sx), y0 = (int) floorf(sy);
                    float fx = sx - x0, fy = sy - y0;
                    jint top = mix(at(&src, x0, y0), at(&src, x0 + 1, y0), fx);
                    jint bottom = mix(at(&src, x0, y0 + 1), at(&src, x0 + 1, y0 + 1), fx);
                    c = mix(top, bottom, fy);
                }
                out.px[(size_t) v * out.w + u] = c;
            }
        }
        err = writeImage(env, outb, &out);
    }
    free(src.px);
    free(out.px);
    return err;
}
