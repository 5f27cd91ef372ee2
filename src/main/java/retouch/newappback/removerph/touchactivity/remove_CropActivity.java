/*
 * Lets the user crop, flip and rotate an image whose URI was placed in remove_Constant.cropuri,
 * then hands the cropped bitmap to remove__Edit through remove_Constant.clicked. These static
 * fields are the only link between the screens, so cropuri must be set before this activity
 * starts. When Const.isShow is set, a banner ad is loaded.
 */
package retouch.newappback.removerph.touchactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import retouch.newappback.removerph.Const;
import retouch.newappback.removerph.R;
import retouch.newappback.removerph.util.remove_Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class remove_CropActivity extends Activity {
    CropImageView c_iv;
    TextView header;
    Context context;

    private AdView admobads;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its custom fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_activity_crop);
        if (Const.isShow) {
            admobads = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            admobads.loadAd(adRequest);
        }

        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context=this;
        c_iv=findViewById(R.id.civ);

        header=findViewById(R.id.my_header_text);
        header.setText("Crop");
        // Loads asynchronously; until the image has loaded there is no cropped bitmap and done()
        // does nothing.
        c_iv.setImageUriAsync(remove_Constant.cropuri);
    }

    public void done(View v)
    {
        // Overwrites the shared bitmap on each call; a null result leaves the user on this screen.
        remove_Constant.clicked=c_iv.getCroppedImage();
        if (remove_Constant.clicked == null) {
            return;
        }
        // finish() after starting remove__Edit removes the crop screen from the back stack.
        Intent i=new Intent(getApplicationContext(), remove__Edit.class);
        startActivity(i);
        finish();
    }
    public void flipVertical(View v)
    {
        c_iv.flipImageVertically();
    }

    public void flipHorizontal(View v)
    {

        c_iv.flipImageHorizontally();
    }
    public void rotateRight(View v)
    {
        // Turns the image by 90 degrees; rotateLeft uses -90 for the opposite direction.
        c_iv.rotateImage(90);
    }
    public void rotateLeft(View v)
    {
        c_iv.rotateImage(-90);
    }
    /**
     * Click-handler form of the system back action; the view argument is ignored.
     */
    public void back(View v)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
