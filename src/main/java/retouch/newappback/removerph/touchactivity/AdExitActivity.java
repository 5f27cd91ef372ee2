package retouch.newappback.removerph.touchactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import retouch.newappback.removerph.R;

/**
 * Asks before leaving: yes closes the app, no goes back to the launcher.
 */
public class AdExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_exit);
    }

    public void exit(View v) {
        // Closes this screen and every one below it with the same affinity.
        finishAffinity();
    }

    public void cancel(View v) {
        // Opens a new launcher, because the launcher finished itself when back was pressed.
        startActivity(new Intent(this, Adfirst.class));
        finish();
    }
}
