/*
 * Serves as a launch screen that loads a grid of other apps from a remote API, shows a Facebook
 * native ad and preloads a Facebook interstitial. Its buttons lead to the next screen, a more-apps
 * link, this app's store page and a privacy screen. onCreate starts the grid download first, then
 * wires the views. GetAppGrid fills appLists and only then builds the RecyclerView adapter and its
 * touch listener. The interstitial is shared between the start button, which shows it if loaded,
 * and its dismiss callback, which continues to Splce_screen and reloads it.
 */
package retouch.newappback.removerph.touchactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retouch.newappback.removerph.Const;
import retouch.newappback.removerph.R;

public class Adfirst extends AppCompatActivity {

    /**
     * Filled by GetAppGrid.onPostExecute and read by position in the grid click handler, so it
     * stays null until the grid request finishes.
     */
    private ArrayList<AppData> appLists;
    private AdDataAdapter adapterStart = null;
    RecyclerView recyclerView;

    private LinearLayout startAct;
    private LinearLayout moreact;
    private LinearLayout Ratebtn;

    private TextView privacyPolicy;
    private LinearLayout adView;
    ListView lv_data;

    /**
     * Current native ad; onAdLoaded compares the callback's ad against this field to drop results
     * from a replaced request.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private InterstitialAd interstitialAd1;
    /**
     * SharedPreferences key whose absence marks the first launch; checkNewInstall sets it to true.
     */
    private static String INSTALL_PREF = "new_install";


    /**
     * Creates a native ad for the fb_native placement, attaches the listener, then requests it.
     * The ad view is built only in onAdLoaded, so nothing appears in native_ad_container until a
     * load succeeds.
     */
    private void showFBNativeAd() {
        // Create a native ad request
        nativeAd = new NativeAd(this, getString(R.string.fb_native));


        // Set a listener to get notified on changes or when the native ad is clicked
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for any ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();

                // Add the Ad view into the ad container.
                nativeAdContainer = findViewById(R.id.native_ad_container);

                LayoutInflater inflater = LayoutInflater.from(Adfirst.this);
                // Inflated without attaching so the LinearLayout root is returned; addView then
                // appends it to the container.
                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                // Add the AdChoices icon.
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(Adfirst.this, nativeAd, true);
                // Index 0 puts the AdChoices icon ahead of any children already in
                // ad_choices_container.
                adChoicesContainer.addView(adChoicesView, 0);


                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);


            }

            // On failure nothing is inflated, so the container stays empty.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });

        // Request an ad
        nativeAd.loadAd();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adfirst);
        // Starts the remote grid load before any view lookup. Its onPostExecute uses recyclerView,
        // which is assigned a few lines later on the main thread, so the field is set before the
        // result can be delivered.
        new GetAppGrid().execute();
        OneSignal.startInit(this).init();

        recyclerView = findViewById(R.id.recycle_view_exit);

        // checkNewInstall returns false only when the flag was never written, so the download
        // counter is posted once, on the first launch.
        if (!checkNewInstall(this)) {
            new AppDownloadCounter().execute();
        }
        privacyPolicy = findViewById(R.id.txt_start_privacy);
        startAct = findViewById(R.id.getStrtedButton);
        moreact = findViewById(R.id.getMoreButton);
        Ratebtn = findViewById(R.id.getRateButton);

        // Created whether or not Const.isShow is set, so onDestroy and the start button can always
        // use it. When the flag is off it is never loaded, isAdLoaded stays false and the start
        // button navigates directly.
        interstitialAd1 = new InterstitialAd(this, getString(R.string.fb_inter));
        if (Const.isShow) {
            showFBNativeAd();


            try {

                interstitialAd1.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        Intent i = new Intent(Adfirst.this, Splce_screen.class);
                        // If Splce_screen is already in the task, the activities above it are
                        // cleared instead of stacking a new copy.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        // Reloads after dismissal so a later tap on the start button can show the
                        // ad again.
                        interstitialAd1.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
                interstitialAd1.loadAd();
            } catch (Exception e) {

            }
        }


        startAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The ad path defers navigation to onInterstitialDismissed; both paths open
                // Splce_screen with the same flag.
                if (interstitialAd1 != null && interstitialAd1.isAdLoaded()) {
                    interstitialAd1.show();
                } else {
                    Intent i = new Intent(Adfirst.this, Splce_screen.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

            }
        });

        moreact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Const.MoreApp with ACTION_VIEW, so the handling app is whatever the system
                // resolves for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Const.MoreApp));
                startActivity(intent);
            }
        });
        Ratebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String app_package_name = getPackageName();
                // Builds the store details address from this app's own package name.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name));
                startActivity(intent);
            }
        });


        // Const.PRIVACY_POLICY is parsed as HTML so its markup shows as styled text. A tap
        // anywhere on the view is handled by the click listener below.
        Spanned spanned = Html.fromHtml(Const.PRIVACY_POLICY);

        privacyPolicy.setText(spanned);

        // When User Click at PRIVACY POLICY Text then Redirect on Privacy Policy Page
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), AdPrivacy_Policy_activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The ads and their listeners hold this activity until they are destroyed.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // interstitialAd1 is assigned in onCreate before any branch, so it is non-null here.
        interstitialAd1.destroy();
        super.onDestroy();
    }

    /**
     * Fetches the app list for this package on a background thread and builds the horizontal grid
     * on the main thread. doInBackground returns null and passes the response body through the
     * responsestr field instead.
     */
    private class GetAppGrid extends AsyncTask<String, String, String> {
        String responsestr;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String packageName = getApplicationContext().getPackageName();
            responsestr = API.callAPI(Adfirst.this, "http://api.example/apps/GetAppGrid.php", packageName);
            Log.i("response_login", "response_login:" + responsestr);
            return null;
        }


        @Override
        protected void onPostExecute(String success) {
            Log.i("res_que", "res_que : " + responsestr);
            // A new empty list is created even when the request fails, so the adapter below always
            // gets a non-null list.
            appLists = new ArrayList<AppData>();

            if (responsestr != null) {
                try {
                    JSONObject jobjData = new JSONObject(responsestr);
                    // getJSONArray throws JSONException when data is missing or is not an array,
                    // and the catch below handles that case.
                    if (jobjData.getJSONArray("data") != null) {
                        JSONArray jarrData = jobjData.getJSONArray("data");
                        for (int index = 0; index < jarrData.length(); index++) {
                            // Each element must be an object with appName, appIcon and
                            // appPackageName strings; a missing key throws and stops the loop.
                            JSONObject jobjDetail = (JSONObject) jarrData.get(index);
                            String appName = jobjDetail.getString("appName");
                            String appIcon = jobjDetail.getString("appIcon");
                            String appPackageName = jobjDetail.getString("appPackageName");
                            appLists.add(new AppData(appName, appPackageName, appIcon));
                        }
                    }

                } catch (JSONException e) {

                    // Entries added before a bad item stay in appLists and are still shown in the
                    // grid.
                    e.printStackTrace();
                }

            }


            adapterStart = new AdDataAdapter(getApplicationContext(), appLists);
            recyclerView.setHasFixedSize(true);
            // A span count of 2 with HORIZONTAL orientation lays items out in two rows that scroll
            // sideways.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapterStart);

            // Taps are detected by the adapter's RecyclerTouchListener and mapped to a position;
            // long presses do nothing.
            recyclerView.addOnItemTouchListener(new AdDataAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new AdDataAdapter.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The position indexes the same appLists given to the adapter, so a tapped
                    // item opens the store page for its own package.
                    String pkg = appLists.get(position).getAppPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }


    /**
     * Sends this package name to the count endpoint; the response is only logged.
     */
    private class AppDownloadCounter extends AsyncTask<String, String, String> {
        String responsestr;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String packageName = getApplicationContext().getPackageName();
            responsestr = API.callAPI(Adfirst.this, "http://api.example/apps/SaveAppCount.php", packageName);
            Log.i("response_login", "response_login:" + responsestr);
            return null;
        }


        @Override
        protected void onPostExecute(String success) {
            Log.i("res_que", "res_que : " + responsestr);


        }
    }

    /**
     * Reads and sets the flag in one call. The first call finds no stored value, writes true and
     * returns false; every later call returns true. For example, the first launch gets false and
     * the second gets true.
     */
    public static boolean checkNewInstall(Context context) {

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean isNewInstall = settings.getBoolean(INSTALL_PREF, false);

        if (!isNewInstall) {
            // commit() writes synchronously, so the flag is stored before the method returns.
            settings.edit().putBoolean(INSTALL_PREF, true).commit();
        }

        return isNewInstall;
    }


    /**
     * super finishes this activity, and AdExitActivity is then started from it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, AdExitActivity.class));
    }
}
