/*
 * Shows a splash layout for three seconds, then asks MyConstant to show an interstitial, opens
 * remove_Home and finishes. Finishing means back does not return to the splash.
 */
package retouch.newappback.removerph.touchactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;

import retouch.newappback.removerph.MyConstant;
import retouch.newappback.removerph.R;

public class Splce_screen extends AppCompatActivity {

    // Splash screen timer

    private static int SPLASH_TIME_OUT = 3000;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splce_screen);

        // Handler() binds to the looper of the thread running onCreate, the main thread, so the
        // Runnable runs on the UI thread after the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                MyConstant.showIntertitialAds(getApplicationContext());

                // This method will be executed once the timer is over
                // Open the home screen
                Intent i = new Intent(Splce_screen.this, remove_Home.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
