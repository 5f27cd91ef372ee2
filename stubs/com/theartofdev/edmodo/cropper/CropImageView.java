// A small working replacement for the Android Image Cropper's CropImageView, which no registry
// serves: it shows the image with a crop window that the user moves by dragging inside it and
// sizes by dragging an edge or corner; it crops, flips and rotates the image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Unlike the library's CropImageView, which is a FrameLayout holding an image view and a separate
 * crop overlay, this one is itself an ImageView and draws its window over the image in onDraw.
 */
public class CropImageView extends ImageView {
    // How near an edge, in view pixels, a touch grabs it; and the smallest window, in image pixels.
    private static final float HANDLE = 24, MIN = 10;
    private Bitmap bitmap;
    // The crop window in image pixels.
    private final RectF window = new RectF();
    private final Paint paint = new Paint();
    private boolean left, top, right, bottom;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.rgb(33, 150, 243));
    }

    // Decodes the image off the main thread, then shows it with the window over all of it.
    public void setImageUriAsync(final Uri uri) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    // The image is decoded at full size, with no EXIF orientation applied. The
                    // library instead samples large images down and turns them by their EXIF
                    // orientation.
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    setBitmap(result);
                }
            }
        }.execute();
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect rect = new Rect();
        window.round(rect);
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    public void flipImageHorizontally() {
        transform(-1, 1, 0);
    }

    public void flipImageVertically() {
        transform(1, -1, 0);
    }

    public void rotateImage(int degrees) {
        transform(1, 1, degrees);
    }

    private void transform(float scaleX, float scaleY, int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);
            matrix.postRotate(degrees);
            setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    private RectF windowOnView() {
        RectF rect = new RectF(window);
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawRect(windowOnView(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RectF rect = windowOnView();
            RectF reach = new RectF(rect);
            reach.inset(-HANDLE, -HANDLE);
            if (bitmap == null || !reach.contains(x, y)) {
                return false;
            }
            left = Math.abs(x - rect.left) < HANDLE;
            right = Math.abs(x - rect.right) < HANDLE;
            top = Math.abs(y - rect.top) < HANDLE;
            bottom = Math.abs(y - rect.bottom) < HANDLE;
            if (!(left || right || top || bottom)) {
                left = right = top = bottom = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The move in view pixels, turned into image pixels.
            float[] move = {x - lastX, y - lastY};
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            inverse.mapVectors(move);
            if (left && right) {
                window.offset(clamp(move[0], -window.left, bitmap.getWidth() - window.right), 0);
            } else if (left) {
                window.left = clamp(window.left + move[0], 0, window.right - MIN);
            } else if (right) {
                window.right = clamp(window.right + move[0], window.left + MIN, bitmap.getWidth());
            }
            if (top && bottom) {
                window.offset(0, clamp(move[1], -window.top, bitmap.getHeight() - window.bottom));
            } else if (top) {
                window.top = clamp(window.top + move[1], 0, window.bottom - MIN);
            } else if (bottom) {
                window.bottom = clamp(window.bottom + move[1], window.top + MIN, bitmap.getHeight());
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
