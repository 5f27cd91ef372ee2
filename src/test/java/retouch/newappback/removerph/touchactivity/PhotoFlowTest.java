/*
 * Robolectric tests that walk a photo through the app: picking on home, cropping, erasing strokes
 * in the editor, undo, reset and restore, saving, then sharing and deleting on the share screen,
 * and the saved photo showing on home. Test bitmaps are built so that colours tell where pixels
 * came from. The editor gets a black square in a white field, crop and scaling get red and blue
 * halves, and nearPixel gets pixels coloured by their coordinates. Helpers click views by their
 * visible text, send touches, count one colour inside the square's area and read the bitmap an
 * ImageView shows. Static state in remove__Edit and remove_Constant is shared across screens and
 * tests, so setUp resets it.
 */
package retouch.newappback.removerph.touchactivity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static retouch.newappback.removerph.touchactivity.AdfirstTest.idle;
import static retouch.newappback.removerph.touchactivity.AdfirstTest.next;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import retouch.newappback.removerph.R;
import retouch.newappback.removerph.util.remove_Constant;
import retouch.newappback.removerph.util.remove_Helper;
import retouch.newappback.removerph.view.remove_DrawView;

@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {
    /**
     * Magenta, the colour a stroke is painted in; counting it inside the square tells whether a
     * stroke is still on screen.
     */
    private static final int ACCENT = 0xFFFF00FF;

    @Before
    public void setUp() {
        // AsyncTask work runs inline, so an erase started by a lift or by Remove finishes within
        // the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // touch and albitmap are static, and without this reset they would carry a running-erase
        // flag or old undo bitmaps into the next test.
        remove__Edit.touch = 0;
        remove_Constant.albitmap.clear();
    }

    // Clicks the view that shows this word, as a user would.
    private static void click(Activity activity, String word) {
        // The word is the failure message, so a label that can't be found names itself.
        assertTrue(word, click(activity.getWindow().getDecorView(), word));
    }

    private static boolean click(View view, String word) {
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            // performClick returns false when the view has no click listener, so the search then
            // goes on to later views with the same text.
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), word)) {
                return true;
            }
        }
        return false;
    }

    private static void touch(View view, int action, float x, float y) {
        // Every event has down and event time 0 and no meta state; only the action and the
        // position vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // White, with a black square in the middle, a tenth of its width.
    private static Bitmap square() {
        // 200 x 200, with the black square at 90 to 109 on both axes, the area inSquare checks.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 90; x < 110; x++) {
            for (int y = 90; y < 110; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    // Left half red, right half blue.
    private static File halves(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 80; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the red and blue stay exact even when the file is named .jpg.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // How many pixels in the square's place, scaled to the bitmap, have this colour.
    private static int inSquare(Bitmap bitmap, int color) {
        int count = 0;
        // The square's place scales with the bitmap's width; e.g. a 400-wide bitmap gives scale 2
        // and checks 180 to 219 on both axes.
        float scale = bitmap.getWidth() / 200f;
        for (int x = (int) (90 * scale); x < 110 * scale; x++) {
            for (int y = (int) (90 * scale); y < 110 * scale; y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static remove__Edit openEditor() {
        remove_Constant.clicked = square();
        remove__Edit edit = Robolectric.buildActivity(remove__Edit.class).setup().get();
        // Advances 2.1 seconds so that work the editor posts with a delay after opening has run
        // before any stroke starts.
        idle(2100);
        return edit;
    }

    // A stroke across the square's middle row, lifted or not.
    private static void stroke(remove_DrawView draw, boolean lift) {
        // The stroke runs from x 70 to 130 along row 100 in the square's 200-wide frame, scaled to
        // the view, so it crosses the whole black square.
        float scale = draw.getWidth() / 200f;
        touch(draw, ACTION_DOWN, 70 * scale, 100 * scale);
        touch(draw, ACTION_MOVE, 130 * scale, 100 * scale);
        if (lift) {
            touch(draw, ACTION_UP, 130 * scale, 100 * scale);
        }
        idle(100);
    }

    @Test
    public void pickedPhotoGoesToCropAndCancelDoesNothing() {
        remove_Home home = Robolectric.buildActivity(remove_Home.class).setup().get();
        click(home, "Choose Photo");
        // The picker is started for a result; its intent is taken back so that results can be
        // delivered for it.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, remove_Constant.cropuri);
        assertEquals(remove_CropActivity.class.getName(), next(home).getComponent().getClassName());

        // Cleared so that any start found after the cancel could only have come from it.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(next(home));
    }

    @Test
    public void cropFlipsTurnsAndCutsTheWindowOut() throws Exception {
        remove_Constant.cropuri = Uri.fromFile(halves(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png")));
        remove_CropActivity crop = Robolectric.buildActivity(remove_CropActivity.class).setup().get();
        idle(100);
        click(crop, "Flip H");
        click(crop, "Right");
        // Now 80 x 100, blue above and red below: the window's bottom-right corner is dragged to
        // the middle.
        CropImageView view = crop.findViewById(R.id.civ);
        // The window's corner and its target in bitmap pixels, mapped through the image matrix to
        // view coordinates for the touches.
        float[] points = {80, 100, 40, 50};
        view.getImageMatrix().mapPoints(points);
        touch(view, ACTION_DOWN, points[0], points[1]);
        touch(view, ACTION_MOVE, points[2], points[3]);
        touch(view, ACTION_UP, points[2], points[3]);
        crop.findViewById(R.id.ivdone).performClick();

        Bitmap cropped = remove_Constant.clicked;
        // The crop keeps the top-left 40 x 50 of the turned bitmap, all blue, which is checked at
        // both corners.
        assertEquals(40, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(39, 49));
        assertEquals(remove__Edit.class.getName(), next(crop).getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void strokeIsErasedFromNearbyPixelsAtItsEndAndByRemove() {
        remove__Edit edit = openEditor();
        remove_DrawView draw = edit.findViewById(R.id.ivdraw);
        // The drawing view takes the container's width and is square.
        assertEquals(edit.findViewById(R.id.relmain).getWidth(), draw.getWidth());
        assertEquals(draw.getWidth(), draw.getHeight());

        edit.findViewById(R.id.ivbrush).performClick();
        View panel = edit.findViewById(R.id.linearbrush);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((SeekBar) edit.findViewById(R.id.seeksize)).setProgress(15);
        // The size label is checked against what it shows for progress 15.
        assertEquals("75", ((TextView) edit.findViewById(R.id.tvsize)).getText().toString());
        click(edit, "Close");
        assertEquals(View.GONE, panel.getVisibility());

        stroke(draw, false);
        // While the finger is down the preview is visible and the accent colour covers part of the
        // square.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ivpreview1).getVisibility());
        assertTrue(inSquare(remove_Helper.getBitmap(draw), ACCENT) > 0);
        // The lift at 0, 0 ends the stroke; after it neither the accent nor any black is left in
        // the square, so its pixels were replaced from around it.
        touch(draw, ACTION_UP, 0, 0);
        idle(100);
        Bitmap erased = remove_Helper.getBitmap(draw);
        assertEquals(0, inSquare(erased, ACCENT));
        assertEquals(0, inSquare(erased, Color.BLACK));

        click(edit, "Restore");
        // Allowing the restore dialog brings the photo back, then 2.1 seconds pass as after
        // opening.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivallow).performClick();
        idle(2100);
        stroke(draw, false);
        // Remove erases a stroke whose finger is still down.
        click(edit, "Remove");
        idle(100);
        assertEquals(0, inSquare(remove_Helper.getBitmap(draw), Color.BLACK));

        // Too large for a drawing cache: the stroke is neither magnified nor erased.
        draw.setLayoutParams(new LinearLayout.LayoutParams(2000, 2000));
        idle(100);
        stroke(draw, false);
        assertTrue(inSquare(remove_Helper.getBitmap(draw), ACCENT) > 0);
        touch(draw, ACTION_UP, 0, 0);
        // touch back at 0 shows that no erase is left marked as running.
        assertEquals(0, remove__Edit.touch);
    }

    @Test
    public void eraseBeforeTheWorkingBitmapIsCapturedKeepsThePhoto() {
        // A 10 x 10 working bitmap is left from before, and only 600 ms pass instead of 2.1
        // seconds, so the editor has not captured its own working bitmap when the stroke is
        // erased.
        remove__Edit.bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        remove_Constant.clicked = square();
        remove__Edit edit = Robolectric.buildActivity(remove__Edit.class).setup().get();
        idle(600);
        remove_DrawView draw = edit.findViewById(R.id.ivdraw);
        Bitmap photo = shown(draw);
        stroke(draw, true);
        click(edit, "Remove");
        idle(100);
        // The shown bitmap is still the same object and touch is back at 0, so the erase changed
        // nothing and did not stay marked as running.
        assertSame(photo, shown(draw));
        assertEquals(0, remove__Edit.touch);
    }

    @Test
    public void nearPixelCopiesFromThreeAwayByColumnAndSkipsTheEdges() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap mask = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                // Each pixel's colour encodes its own place as rgb(x, y, 0), so the colour a
                // painted pixel ends with names the pixel it was copied from; e.g. rgb(2, 6, 0) at
                // (5, 6) means a copy from three to the left.
                bitmap.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        int[][] painted = {{0, 5}, {0, 9}, {5, 1}, {5, 6}, {6, 7}};
        for (int[] p : painted) {
            mask.setPixel(p[0], p[1], ACCENT);
        }
        remove__Edit.bitmap = bitmap;
        // Mask pixels in this colour are the ones nearPixel replaces in bitmap.
        remove__Edit.fix_color = ACCENT;
        remove__Edit.nearPixel(mask);
        // Column 0 counts as the last one: from the left, but x - 3 is off the edge, so from below;
        // then nothing below is 3 away.
        assertEquals(Color.rgb(0, 8, 0), bitmap.getPixel(0, 5));
        assertEquals(Color.rgb(0, 9, 0), bitmap.getPixel(0, 9));
        // A new column copies from above, or from the right near the top edge.
        assertEquals(Color.rgb(8, 1, 0), bitmap.getPixel(5, 1));
        assertEquals(Color.rgb(6, 4, 0), bitmap.getPixel(6, 7));
        // The same column again copies from the left.
        assertEquals(Color.rgb(2, 6, 0), bitmap.getPixel(5, 6));
    }

    @Test
    public void undoResetRestoreAndHoldingOriginal() {
        remove__Edit edit = openEditor();
        remove_DrawView draw = edit.findViewById(R.id.ivdraw);
        stroke(draw, true);
        // A lifted stroke has erased the black from the shown bitmap.
        assertEquals(0, inSquare(shown(draw), Color.BLACK));
        click(edit, "Undo");
        // Undo shows the working bitmap again, with the square back.
        assertSame(shown(draw), remove__Edit.bitmap);
        assertTrue(inSquare(shown(draw), Color.BLACK) > 0);
        stroke(draw, true);
        assertEquals(0, inSquare(shown(draw), Color.BLACK));

        stroke(draw, false);
        // Reset drops a stroke that is still down and leaves no accent; the lift after it then
        // ends that touch.
        click(edit, "Reset");
        assertEquals(0, inSquare(remove_Helper.getBitmap(draw), ACCENT));
        touch(draw, ACTION_UP, 0, 0);
        idle(100);

        click(edit, "Restore");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Reset All Changes", ((TextView) dialog.findViewById(R.id.tvtitle)).getText().toString());
        dialog.findViewById(R.id.ivallow).performClick();
        // Allowing the reset shows the cropped photo at once; after 2.1 seconds the dialog is gone
        // and the working bitmap holds the square again.
        assertSame(remove_Constant.clicked, shown(draw));
        idle(2100);
        assertFalse(dialog.isShowing());
        assertTrue(inSquare(remove__Edit.bitmap, Color.BLACK) > 0);

        View original = edit.findViewById(R.id.ivoriginal);
        View sample = edit.findViewById(R.id.ivsample);
        // Holding the original button hides the drawing and shows the sample view; releasing it
        // swaps them back.
        touch(original, ACTION_DOWN, 1, 1);
        assertEquals(View.GONE, draw.getVisibility());
        assertEquals(View.VISIBLE, sample.getVisibility());
        touch(original, ACTION_UP, 1, 1);
        assertEquals(View.VISIBLE, draw.getVisibility());
        assertEquals(View.GONE, sample.getVisibility());
    }

    @Test
    public void toolsWaitWhileAnEraseRuns() {
        remove__Edit edit = openEditor();
        // touch set to 1 marks an erase as running; brush, Restore, done and Back then each do
        // nothing.
        remove__Edit.touch = 1;
        edit.findViewById(R.id.ivbrush).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.linearbrush).getVisibility());
        click(edit, "Restore");
        assertNull(ShadowDialog.getLatestDialog());
        edit.findViewById(R.id.ivdone).performClick();
        assertNull(next(edit));
        click(edit, "Back");
        assertFalse(edit.isFinishing());
    }

    @Test
    public void doneSavesTheJpegAndPreviewsIt() {
        remove__Edit edit = openEditor();
        // Done saves the edit as TE-digits.jpg in Touch Eraser on external storage, shows a toast
        // and sets from to 0 for a fresh edit.
        edit.findViewById(R.id.ivdone).performClick();
        File saved = remove_Constant.saved_file;
        assertTrue(saved.isFile());
        assertTrue(saved.getName().matches("TE-\\d+\\.jpg"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Touch Eraser"), saved.getParentFile());
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, remove_Constant.from);

        remove_Share share = Robolectric.buildActivity(remove_Share.class, next(edit)).setup().get();
        // The share screen built from done's intent shows the very bitmap held in
        // remove_Constant.edited.
        assertSame(remove_Constant.edited, shown((ImageView) share.findViewById(R.id.ivshare)));
    }

    @Test
    public void shareScreenSharesDeletesAndGoesHome() throws Exception {
        remove_Constant.from = 0;
        remove_Constant.edited = square();
        // The saved file is the red and blue PNG written under a .jpg name; share sends its Uri.
        remove_Constant.saved_file = halves(new File(Environment.getExternalStorageDirectory(), "Touch Eraser/TE-1.jpg"));
        remove_Share share = Robolectric.buildActivity(remove_Share.class).setup().get();
        click(share, "Share");
        // Share starts a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent send = next(share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(remove_Constant.saved_file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        click(share, "Home");
        assertEquals(remove_Home.class.getName(), next(share).getComponent().getClassName());

        // Delete removes the file, closes the screen and opens home.
        click(share, "Delete");
        assertFalse(remove_Constant.saved_file.exists());
        assertTrue(share.isFinishing());
        assertEquals(remove_Home.class.getName(), next(share).getComponent().getClassName());
    }

    @Test
    public void savedPhotoShowsOnHomeOpensScaledAndIsDeleted() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Touch Eraser");
        File photo = halves(new File(folder, "TE-2.jpg"));
        // A file with another extension is skipped, so the grid holds one photo.
        new File(folder, "notes.txt").createNewFile();
        ActivityController<remove_Home> controller = Robolectric.buildActivity(remove_Home.class).setup();
        GridView grid = controller.get().findViewById(R.id.grid_view);
        assertEquals(1, grid.getAdapter().getCount());
        // The click goes to the grid's item listener, which stores the path and marks a saved
        // photo with from 1.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(photo.getAbsolutePath(), remove_Constant.selected_path);
        assertEquals(1, remove_Constant.from);

        remove_Share share = Robolectric.buildActivity(remove_Share.class, next(controller.get())).setup().get();
        // 600 ms pass before the shown bitmap is measured against the view.
        idle(600);
        ImageView view = share.findViewById(R.id.ivshare);
        // The 100 x 80 photo is scaled to the view's width, so its height is width * 80 / 100,
        // within one pixel for rounding; e.g. 480 wide gives 384.
        assertEquals(view.getWidth(), shown(view).getWidth());
        assertEquals(view.getWidth() * 80 / 100, shown(view).getHeight(), 1);
        click(share, "Share");
        Intent send = next(share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(share, "Delete");
        assertFalse(photo.exists());
        assertTrue(share.isFinishing());
        // Pausing and resuming makes home list the folder again, and no photos are left in it.
        controller.pause().resume();
        assertEquals(0, grid.getAdapter().getCount());
    }
}
