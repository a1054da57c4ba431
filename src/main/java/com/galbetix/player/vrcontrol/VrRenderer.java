/*
 * Draws tinted vector icons into one texture atlas at construction, uploads the atlas in create,
 * and drives a native renderer through MethodLoader using the handle that create returns. Frames
 * go through drawFrameBegin, drawEye and drawFrameEnd, and each one forwards to the matching
 * native call with nativeHandle. drawFrameBegin also passes the owned ControlSync's snapshot to
 * the native side and then has ControlSync post the resulting player commands. destroy releases
 * the native handle and the GPU texture, and create calls it first when a handle already exists.
 */
package com.galbetix.player.vrcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.Log;

import com.galbetix.player.R;
import com.galbetix.player.gl.BitmapTexture;
import com.galbetix.player.ui.widget.MediaControllerView;
import com.galbetix.player.util.MethodLoader;

public class VrRenderer {
    private static final String TAG = VrRenderer.class.getSimpleName();

    /**
     * Order matters: icon k's UV rectangle is stored at uvRects[k*4] to uvRects[k*4+3] and passed
     * to nativeCreate, so reordering this list changes which rectangle each index names.
     */
    private static final int[] iconIds = {
            R.drawable.ic_play_white_36px, R.drawable.ic_pause_white_36px, R.drawable.ic_fast_forward_white_36px, R.drawable.ic_fast_rewind_white_36px,
            R.drawable.ic_volume_up_white_36px, R.drawable.ic_volume_off_white_36px, R.drawable.ic_horizontal_align_center_white_36px, R.drawable.ic_settings_white_24px
    };

    private BitmapTexture textureSource;
    /**
     * 0 means no native renderer exists; create sets it only when nativeCreate returns, and
     * destroy resets it to 0.
     */
    private long nativeHandle;
    private Context context;

    private final ControlSync controller;
    private Bitmap texture;
    /**
     * Four floats per icon (left, top, right, bottom) given as fractions of the power-of-two atlas
     * size.
     */
    private float[] uvRects;


    public VrRenderer( final Context context) {
        this.nativeHandle = 0L;
        this.context = context;
        this.controller = new ControlSync(context);
        // The atlas is drawn into a bitmap here on the CPU, but it is only uploaded to a texture
        // in create.
        this.loadTextures(VrRenderer.iconIds, Color.LTGRAY);
    }

    public MediaControllerView getController() {
        return this.controller;
    }

    public void create() {
        if (0L != this.nativeHandle) {
            this.destroy();
        }

        try {
            this.textureSource = new BitmapTexture.Builder().build();
            this.textureSource.upload(this.texture);
            // The handle is assigned last, so if any step throws, the exception is only logged and
            // nativeHandle stays 0.
            this.nativeHandle = MethodLoader.nativeCreate(this.textureSource.getId(), this.uvRects);
        } catch (Exception ex) {
            Log.d(VrRenderer.TAG, ex.getMessage(), ex);
        } finally {
            // Runs whether or not the upload succeeded, freeing the CPU copy of the atlas after
            // the attempt.
            if (null != this.texture && !this.texture.isRecycled()) {
                this.texture.recycle();
            }
        }
    }

    public void setCamera( final float[] matrix) {
        MethodLoader.nativeSetCamera(this.nativeHandle, matrix);
    }

    public void drawFrameBegin(final float[] headView,  final long timestampMs) {
        // The order is required: the snapshot is taken before the native call receives
        // latestState, and dispatchChanges runs after it so it compares against the state as the
        // native call left it.
        MethodLoader.nativeDrawFrameBegin(this.nativeHandle, headView, timestampMs, this.controller.snapshotState());
        this.controller.dispatchChanges();
    }

    public void drawEye( final float[] perspective,  final float[] eyeView,  final float eyeX) {
        MethodLoader.nativeDrawEye(this.nativeHandle, perspective, eyeView, eyeX);
    }

    public void drawFrameEnd() {
        MethodLoader.nativeDrawFrameEnd(this.nativeHandle);
    }

    public void destroy() {
        // Called even when nativeHandle is already 0; clearing the handle afterwards keeps create
        // from destroying the same handle twice.
        MethodLoader.nativeDestroy(this.nativeHandle);
        this.nativeHandle = 0L;

        if (null != this.texture && !this.texture.isRecycled()) {
            this.texture.recycle();
        }
        if (null != this.textureSource) {
            this.textureSource.release();
            this.textureSource = null;
        }
    }

    // Packs the icons row by row into one texture atlas and records each icon's UV rectangle.
    private void loadTextures( final int[] drawableIds,  final int colorFilter) {
        final Resources resources = this.context.getResources();
        if (null != this.texture && !this.texture.isRecycled()) {
            this.texture.recycle();
        }
        // Four ints per icon: left, top, right and bottom in atlas pixels.
        final int[] bitmapDim = new int[drawableIds.length * 4];
        final VectorDrawableCompat[] bitmapDrawable = new VectorDrawableCompat[drawableIds.length];
        int textureWidth = 0;
        int textureHeight = 0;
        int j = 0;
        int x = 0;
        int y = 0;
        int h = 0;
        // Icons are packed left to right in rows: y is the top of the current row and h is its
        // tallest icon. A drawable that fails to load stays null, is skipped, and does not advance
        // x.
        while (j < drawableIds.length) {
            if (null != (bitmapDrawable[j] = VectorDrawableCompat.create(resources, drawableIds[j], null))) {
                final int ww = bitmapDrawable[j].getIntrinsicWidth();
                final int hh = bitmapDrawable[j].getIntrinsicHeight();

                // An icon that would cross the right edge starts a new row placed below the
                // tallest icon of the current row.
                if (x + ww > MAX_TEXTURE_SIZE) {
                    x = 0;
                    y += h;
                    h = hh;
                } else {
                    // Packing stops if the row would pass the bottom edge; this icon and all later
                    // ones stay null, so they are not drawn and their uvRects entries stay 0.
                    if (y + hh > MAX_TEXTURE_SIZE) {
                        bitmapDrawable[j] = null;
                        Log.d(VrRenderer.TAG, "Too large bitmap for texture");
                        break;
                    }
                    h = Math.max(h, hh);
                }
                bitmapDim[j * 4 + 0] = x;
                bitmapDim[j * 4 + 1] = y;
                bitmapDim[j * 4 + 2] = x + ww;
                bitmapDim[j * 4 + 3] = y + hh;
                // Example: if each of the eight icons were 108 px square, they would all fit in
                // one row with x at 0, 108, up to 756, and the atlas would need 864 by 108 pixels.
                textureWidth = Math.max(textureWidth, x + ww);
                textureHeight = Math.max(textureHeight, y + hh);
                x += ww;
            }
            ++j;
        }
        // Continuing the example, 864 rounds up to 1024 and 108 rounds up to 128.
        final int ptw = nextPowerOfTwo(textureWidth);
        final int pth = nextPowerOfTwo(textureHeight);
        this.uvRects = new float[drawableIds.length * 4];
        // nextPowerOfTwo never returns 0, so the bitmap is at least 1 by 1 even when no icon
        // loaded.
        this.texture = Bitmap.createBitmap(ptw, pth, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(this.texture);
        for (int k = 0; k < drawableIds.length; ++k) {
            if (null != bitmapDrawable[k]) {
                bitmapDrawable[k].setTint(colorFilter);
                bitmapDrawable[k].setBounds(bitmapDim[k * 4 + 0], bitmapDim[k * 4 + 1], bitmapDim[k * 4 + 2], bitmapDim[k * 4 + 3]);
                bitmapDrawable[k].draw(canvas);
                // In the example, icon 1 gets 108/1024 ≈ 0.105, 0, 216/1024 ≈ 0.211 and 108/128 ≈
                // 0.844.
                this.uvRects[k * 4 + 0] = (float) bitmapDim[k * 4 + 0] / ptw;
                this.uvRects[k * 4 + 1] = (float) bitmapDim[k * 4 + 1] / pth;
                this.uvRects[k * 4 + 2] = (float) bitmapDim[k * 4 + 2] / ptw;
                this.uvRects[k * 4 + 3] = (float) bitmapDim[k * 4 + 3] / pth;
            }
        }
    }

    private static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * Smallest power of two not below val, capped at MAX_TEXTURE_SIZE. For 864, 863 has 22 leading
     * zeros, 32 - 22 = 10, and 1 << 10 = 1024; inputs 0 and 1 both give 1.
     */
    private static int nextPowerOfTwo(final int val) {
        int ret = val;
        if (ret == 0) {
            ret = 0;
        } else {
            ret = Integer.numberOfLeadingZeros(ret - 1);
            ret = 32 - ret;
        }
        return Math.min(MAX_TEXTURE_SIZE, 1 << ret);
    }
}
