package retouch.newappback.removerph.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.InputStream;

public class remove_Helper {

    // Decodes the image behind a content or file Uri; null when it can't be read.
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it can't decode without throwing.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            showLog(e.toString());
            return null;
        }
    }

    // Scales the bitmap to fit inside width x height, keeping its ratio.
    public static Bitmap bitmapResize(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins. E.g. 100 x 80 into 300 x 300: scale 3, giving 300 x 240.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // The view as it is drawn, strokes included.
    public static Bitmap getBitmap(View view) {
        // The view must be laid out; createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void showLog(String text) {
        Log.d("remove", text);
    }
}
