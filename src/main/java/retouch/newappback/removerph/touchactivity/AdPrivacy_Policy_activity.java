/*
 * Shows the privacy policy layout as a plain screen, with no state of its own and no handling of
 * input.
 */
package retouch.newappback.removerph.touchactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import retouch.newappback.removerph.R;

/**
 * Shows the app's privacy policy.
 */
public class AdPrivacy_Policy_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_privacy_policy);
    }
}
