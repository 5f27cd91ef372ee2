package retouch.newappback.removerph.util;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands the photo from screen to screen: the picked Uri, the cropped and the edited bitmaps, the
 * saved file, the chosen saved photo's path, and the undo list of bitmaps before each stroke.
 * from is 0 when the share screen shows a fresh edit and 1 for a saved photo.
 */
public class remove_Constant {
    public static Uri cropuri;
    public static Bitmap clicked;
    public static Bitmap edited;
    /**
     * Set before opening the share screen, which reads it on start.
     */
    public static int from;
    public static File saved_file;
    public static String selected_path;
    /**
     * Static, so bitmaps stay referenced across screens until something clears the list.
     */
    public static ArrayList<Bitmap> albitmap = new ArrayList<>();
}
