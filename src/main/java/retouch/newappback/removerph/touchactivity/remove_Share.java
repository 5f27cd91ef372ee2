/*
 * Shows a preview of the finished image and lets the user share it, delete its file, or go back or
 * home. Which image it uses depends on remove_Constant.from, set by the screen that opens it. A
 * value of 0 means the bitmap and file just written by the edit screen's done(), held in
 * remove_Constant.edited and saved_file. Any other value means the file at
 * remove_Constant.selected_path. share() and delete() pick the same file for the same value of
 * from, and only a fresh edit returns to the home screen on back.
 */
package retouch.newappback.removerph.touchactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import retouch.newappback.removerph.MyConstant;
import retouch.newappback.removerph.R;
import retouch.newappback.removerph.util.remove_Constant;
import retouch.newappback.removerph.util.remove_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class remove_Share extends Activity {
    Context context;
    ImageView iv, ivdone;
    TextView header;
    Bitmap bitmap;
    private AdView adView;
    InterstitialAd mInterstitialAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy wrapper so its font settings reach this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_activity_share_new);
        RelativeLayout fb_ad_layout = findViewById(R.id.adViewContainer);
        // The banner takes its placement id from R.string.fb_banner, is attached to the container
        // before loading, and is destroyed in onDestroy.
        adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_90);
        fb_ad_layout.addView(adView);
        adView.loadAd();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // init
        header = findViewById(R.id.my_header_text);
        ivdone = findViewById(R.id.ivdone);
        iv = findViewById(R.id.ivshare);
        header.setText("Preview");
        // INVISIBLE, unlike GONE, keeps the done button's space in the header layout while hiding
        // it.
        ivdone.setVisibility(View.INVISIBLE);
        if (remove_Constant.from == 0) {
            // The edited bitmap is already in memory, so it is shown at once without resizing.
            iv.setImageBitmap(remove_Constant.edited);
        } else {
            bitmap = remove_Helper.getBitmapFromUri(context, Uri.parse("file://" + remove_Constant.selected_path));
            // The file is decoded now but shown only after 500 ms, when ShowScaledImage reads iv's
            // size; before the view is laid out its width and height are 0.
            new Handler().postDelayed(new ShowScaledImage(), 500);
        }

    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    // set image in imageview
    class ShowScaledImage implements Runnable {
        @Override
        public void run() {
            int w = iv.getWidth();
            int h = iv.getHeight();
            // Both the field and the view end up holding what bitmapResize returns for iv's
            // current width and height.
            bitmap = remove_Helper.bitmapResize(bitmap, w, h);
            iv.setImageBitmap(bitmap);
        }
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; for a fresh edit,
        // FLAG_ACTIVITY_CLEAR_TOP then brings back an existing Home instance by closing the
        // activities above it, such as the edit screen.
        super.onBackPressed();
        if (remove_Constant.from == 0) {
            Intent i = new Intent(context, remove_Home.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            finish();
        }
    }

    public void home(View v) {
        // Opens Home with the same CLEAR_TOP rule as onBackPressed, after asking MyConstant to
        // load an ad.
        MyConstant.loadfacebookAd(getApplicationContext());
        Intent i = new Intent(remove_Share.this, remove_Home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    public void share(View v) {
        MyConstant.showIntertitialAds(getApplicationContext());
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        if (remove_Constant.from == 0) {
            // A fresh edit shares the JPEG written by the edit screen; the other path shares the
            // saved file at selected_path.
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(remove_Constant.saved_file));
        } else {
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(remove_Constant.selected_path)));
        }
        startActivity(Intent.createChooser(sharingIntent, "remove_Share Pic"));
    }

    public void delete(View v) {
        try {
            MyConstant.showIntertitialAds(getApplicationContext());
            File fdelete;
            // Picks the same file that share() would send for this value of from.
            if (remove_Constant.from == 0) {
                fdelete = remove_Constant.saved_file;
            } else {
                fdelete = new File(remove_Constant.selected_path);
            }
            fdelete.delete();
        } catch (Exception e) {
            // Any exception's text is shown through remove_Helper.show, and the method still
            // leaves the screen below.
            remove_Helper.show(context, e.toString());
        }
        // Runs whether or not deletion worked, so after a fresh edit the user lands on Home and
        // otherwise this screen just closes.
        onBackPressed();
    }
}
