/*
 * Lets the user paint strokes over part of an image and fills the painted pixels from pixels 3
 * away, then saves the result as a JPEG. onCreate schedules FitImage at 500 ms to size the drawing
 * view to the resized remove_Constant.clicked image, then CaptureBitmap at 2000 ms to snapshot
 * that view into the static working bitmap. remove() captures the view with its strokes and runs
 * EraseTask, which rewrites a copy of the working bitmap through nearPixel and shows it. The
 * static touch flag is 1 while EraseTask runs, and most buttons do nothing until it returns to 0.
 * done() writes the view to a file, records it in remove_Constant and opens remove_Share.
 */
package retouch.newappback.removerph.touchactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import retouch.newappback.removerph.Const;
import retouch.newappback.removerph.MyConstant;
import retouch.newappback.removerph.R;
import retouch.newappback.removerph.util.remove_Constant;
import retouch.newappback.removerph.util.remove_Helper;
import retouch.newappback.removerph.view.remove_DrawView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class remove__Edit extends Activity implements View.OnTouchListener {
    public static ImageView ivp, ivpr;
    public static RelativeLayout relmain;
    /**
     * The working image that erasing reads from and writes to; it is null until CaptureBitmap
     * runs, and undo and the reset dialog replace it.
     */
    static Bitmap bitmap;
    static ProgressBar bar;
    /**
     * Busy flag: EraseTask sets it to 1 in its constructor and back to 0 when it finishes; it is
     * static so the static EraseTask can reach it.
     */
    public static int touch = 0;
    TextView tvsize, header;
    Context context;
    Bitmap temp;
    static remove_DrawView ivdraw;
    SeekBar sb;
    ImageView ivbrush, ivoriginal;
    LinearLayout linear_brush;
    /**
     * Brush width in pixels; the seek bar stores it divided by 5.
     */
    int brush_Width = 60;
    InterstitialAd mInterstitialAd;

    int lwidth;
    int lheight;
    private AdView admobads;

    /**
     * Brush color from R.color.colorAccent; nearPixel treats any captured pixel exactly equal to
     * it as painted, including one that already had that color in the image.
     */
    static int fix_color;
    ImageView iv_sample;

    @SuppressLint("WrongConstant")
    public void close(View v) {
        // The brush panel only closes when no erase is running.
        if (touch == 0) {
            ivbrush.setImageResource(R.drawable.brush_unpressed);
            linear_brush.setVisibility(View.GONE);
        }
    }

    public void done(View v) {
        MyConstant.showIntertitialAds(getApplicationContext());
        if (touch == 0) {
            // The saved image is whatever remove_Helper.getBitmap returns for ivdraw, not the
            // working bitmap field.
            Bitmap bitmap = remove_Helper.getBitmap(ivdraw);
            remove_Constant.edited = bitmap;
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Touch Eraser");
            dir.mkdirs();
            // Named by the time of saving, so a new save never takes an earlier save's name.
            File file = new File(dir, "TE-" + System.currentTimeMillis() + ".jpg");
            remove_Constant.saved_file = file;
            if (file.exists()) {
                file.delete();
            }
            // Try-with-resources closes the stream on both success and failure; remove_Share is
            // only opened after compress and flush finish without an exception.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                remove_Helper.show(this, "Image Saved");
                // 0 tells remove_Share to use edited and saved_file rather than selected_path.
                remove_Constant.from = 0;
                startActivity(new Intent(this, remove_Share.class));
            } catch (FileNotFoundException e) {
                remove_Helper.show(this, e.toString());
            } catch (IOException e1) {
                remove_Helper.show(this, e1.toString());
            }
        }
    }

    public void back(View v) {
        if (touch == 0) {
            finish();
        }
    }

    public void remove(View v) {
        if (touch != 0) {
            return;
        }
        // The capture of ivdraw is copied before being handed to the task, so the task reads its
        // own bitmap of the painted view.
        Bitmap bm = remove_Helper.getBitmap(ivdraw);
        Bitmap newBitmap = Bitmap.createBitmap(bm);
        new EraseTask(newBitmap).execute();
    }


    /**
     * Static, so it reaches the activity's state only through the static fields bitmap, bar,
     * ivdraw and touch.
     */
    public static class EraseTask extends AsyncTask<Void, Void, Void> {
        Bitmap bm;

        public EraseTask(Bitmap bm) {
            this.bm = bm;
            // Set on the calling thread before execute, so the busy checks block a second remove()
            // at once rather than only once the background work begins.
            touch = 1;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Before the delayed capture in onCreate there is no working bitmap to erase into.
            if (bitmap != null) {
                // Erases into a copy, so the bitmap on screen is not written while it is drawn.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Reads the painted pixels from bm and writes the fills into the fresh copy held
                // in bitmap.
                nearPixel(bm);
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the scan: clears the strokes so only the filled image
            // shows, hides the progress bar and lifts the busy flag.
            ivdraw.resetPaths();
            if (bitmap != null) {
                ivdraw.setImageBitmap(bitmap);
            }
            bar.setVisibility(View.GONE);
            touch = 0;

        }
    }

    // clear the drawn paths
    public void reset(View v) {
        // Unlike most buttons this one has no busy check, so it also clears strokes during an
        // erase.
        ivdraw.resetPaths();
    }

    // restore the previous bitmap from the undo list
    public void undo(View v) {
        if (touch == 0) {
            // Takes the last entry of remove_Constant.albitmap as both the shown image and the
            // working bitmap, then drops it, so each tap steps one entry further back; an empty
            // list leaves everything as it is.
            int size = remove_Constant.albitmap.size();
            if (size > 0) {
                System.out.println("OOO : size -> " + size);
                ivdraw.setImageBitmap(remove_Constant.albitmap.get(size - 1));
                bitmap = remove_Constant.albitmap.get(size - 1);
                remove_Constant.albitmap.remove(size - 1);
            }
        }
    }

    // show or hide the brush size panel
    @SuppressLint("WrongConstant")
    public void bsize(View v) {
        // The ad call comes before the busy check, so it runs even while an erase is running.
        MyConstant.showIntertitialAds(context);
        if (touch != 0) {
            return;
        } else {
            if (linear_brush.getVisibility() == View.GONE) {
                linear_brush.setVisibility(View.VISIBLE);
                ivbrush.setImageResource(R.drawable.brush_pressed);
            } else {
                close(null);
            }
        }
    }

    // ask before reverting to the original image
    public void keep(View v) {
        if (touch == 0) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = inflater.inflate(R.layout.remove_object_dialog_new, null);
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(promptView);
            ImageView ivallow = promptView.findViewById(R.id.ivallow);
            ImageView ivdeny = promptView.findViewById(R.id.ivdeny);
            TextView tvalert = promptView.findViewById(R.id.tvalert);
            TextView tvtitle = promptView.findViewById(R.id.tvtitle);
            tvtitle.setText("Reset All Changes");
            tvalert.setText("Are you sure you want to undone all the changes you have made in image ?");
            ivallow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the original image and clears the strokes, then shows the dialog
                    // again to keep it up until RecaptureBitmap takes a new working bitmap from
                    // ivdraw 2000 ms later and dismisses it.
                    ivdraw.setImageBitmap(remove_Constant.clicked);
                    ivdraw.resetPaths();
                    MyConstant.loadfacebookAd(getApplicationContext());
                    dialog.show();
                    new Handler().postDelayed(new RecaptureBitmap(), 2000);
                }

                class RecaptureBitmap implements Runnable {
                    @Override
                    public void run() {

                        Bitmap bm = Bitmap.createBitmap(remove_Helper.getBitmap(ivdraw));
                        if (bm != null) {
                            bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            remove_Helper.showLog("drawingCache null");
                        }
                        dialog.dismiss();
                    }
                }
            });
            ivdeny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_activity_edit_new);
        // The banner is requested only when Const.isShow is set.
        if (Const.isShow) {
            admobads = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            admobads.loadAd(adRequest);
        }
        // -- load interstitial ad --
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // find view
        ivbrush = findViewById(R.id.ivbrush);
        linear_brush = findViewById(R.id.linearbrush);
        sb = findViewById(R.id.seeksize);
        tvsize = findViewById(R.id.tvsize);
        header = findViewById(R.id.my_header_text);
        ivoriginal = findViewById(R.id.ivoriginal);
        relmain = findViewById(R.id.relmain);
        ivp = findViewById(R.id.ivpreview1);
        ivpr = findViewById(R.id.ivpreview2);
        iv_sample = findViewById(R.id.ivsample);
        ivdraw = findViewById(R.id.ivdraw);
        bar = findViewById(R.id.progress);
        header.setText(R.string.edit);

        // The default width of 60 gives progress 12, and the label shows 12 × 5 = 60.
        sb.setProgress(brush_Width / 5);
        tvsize.setText("" + sb.getProgress() * 5);
        fix_color = getResources().getColor(R.color.colorAccent);
        ivdraw.setBrushColor(fix_color);
        ivdraw.setWidth(brush_Width);

        // An earlier edit's working bitmap is not this image's.
        bitmap = null;
        // FitImage runs at 500 ms and CaptureBitmap at 2000 ms, so the capture sees the view
        // already sized and holding the fitted image.
        try {
            new Handler().postDelayed(new FitImage(), 500);
            new Handler().postDelayed(new CaptureBitmap(), 2000);
        } catch (Exception e) {
        }

        // added listener
        ivoriginal.setOnTouchListener(this);
        sb.setOnSeekBarChangeListener(new BrushSizeListener());
    }

    class CaptureBitmap implements Runnable {
        @Override
        public void run() {
            // The copy is mutable ARGB_8888, which nearPixel needs in order to call setPixel on
            // it.
            Bitmap bm = Bitmap.createBitmap(remove_Helper.getBitmap(ivdraw));
            if (bm != null) {
                bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                remove_Helper.showLog("drawingCache null");
            }
        }
    }

    class FitImage implements Runnable {
        @Override
        public void run() {
            lwidth = ivdraw.getWidth();
            lheight = ivdraw.getHeight();
            // Resizes the original to the view's laid-out size; both views then get the result's
            // exact dimensions, so the sample shown by onTouch lines up with the drawing view.
            temp = remove_Helper.bitmapResize(remove_Constant.clicked, lwidth, lheight);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(temp.getWidth(), temp.getHeight());
            ivdraw.setLayoutParams(params);
            iv_sample.setLayoutParams(params);
            ivdraw.setImageBitmap(temp);
            iv_sample.setImageBitmap(temp);
        }
    }

    class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The seek bar moves in steps of 5 pixels: progress 7 gives a 35-pixel brush.
            brush_Width = progress * 5;
            tvsize.setText("" + brush_Width);
            ivdraw.setWidth(brush_Width);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Pressing ivoriginal swaps the drawing view for the fitted original and releasing swaps
        // back; returning true keeps the gesture so ACTION_UP arrives. Other actions are ignored,
        // and nothing changes while an erase runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touch == 0) {
                    ivdraw.setVisibility(View.GONE);
                    iv_sample.setVisibility(View.VISIBLE);
                    ivoriginal.setImageResource(R.drawable.original_pressed);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touch == 0) {
                    ivdraw.setVisibility(View.VISIBLE);
                    iv_sample.setVisibility(View.GONE);
                    ivoriginal.setImageResource(R.drawable.original_unpressed);
                }

                break;
        }
        return true;

    }

    /**
     * Scans column by column. Each pixel matching fix_color exactly is copied from 3 pixels away:
     * from the left or below when the column is the same as the last match, from above or the
     * right when it is a new column. The sizes come from bitmap, so painted must be at least as
     * large.
     */
    public static void nearPixel(Bitmap painted) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds the column of the most recent match; it starts at 0, so a match in column 0 takes
        // the same-column branch.
        int lastX = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Matches are tested on painted, while reads and writes go to bitmap, so a fill
                // never turns a pixel into a new match.
                int color = painted.getPixel(i, j);
                if (color == fix_color) {
                    // remove_Object line
                    if (i <= lastX) {
                        // The bounds checks use > 0, so the offset pixel at index 0 is never used:
                        // at i = 3 this falls through to the pixel below. Pixels at i - 3 and j -
                        // 3 were already visited in this scan and may hold values written earlier
                        // in the pass; pixels at i + 3 and j + 3 still hold their values from
                        // before the pass.
                        if (((i - 3) > 0) && ((i - 3) < width)) {
                            bitmap.setPixel(i, j, bitmap.getPixel(i - 3, j));
                        } else if (((j + 3) > 0) && ((j + 3) < height)) {
                            bitmap.setPixel(i, j, bitmap.getPixel(i, j + 3));
                        }
                    } else if (i > lastX) {
                        // Example: after a match at column 4, a match at (10, 5) copies from (10,
                        // 2); the next match at (10, 6) has i <= lastX and copies from (7, 6).
                        if (((j - 3) < height) && (j - 3) > 0) {
                            bitmap.setPixel(i, j, bitmap.getPixel(i, j - 3));
                        } else if (((i + 3) < width) && ((i + 3) > 0)) {
                            bitmap.setPixel(i, j, bitmap.getPixel(i + 3, j));
                        }
                    }
                    lastX = i;
                }
            }
        }
    }

}
