/*
 * Robolectric tests for the launcher screen Adfirst and the screens it opens. They cover the grid
 * of other apps filled from a local apps server, the install count that server keeps, and the
 * buttons that open the store, the splash, the privacy policy and the exit prompt. They also check
 * the ad containers when no ad network is reachable. Each test launches a fresh activity through
 * launch, which also lets posted work run, and then reads the activity it would start next. A
 * server started in a test is kept in server, so tearDown stops it even when the test fails.
 */
package retouch.newappback.removerph.touchactivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import appsapi.AppsApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import retouch.newappback.removerph.Const;
import retouch.newappback.removerph.R;
import retouch.newappback.removerph.util.remove_Constant;

@RunWith(RobolectricTestRunner.class)
public class AdfirstTest {
    private static final String PACKAGE = "retouch.newappback.removerph";
    private AppsApiServer server;

    @Before
    public void setUp() {
        // Runs AsyncTask work inline on the calling thread, so a launch's network call has
        // finished before the test looks at the grid.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by this much and runs every message that falls
        // due, delayed ones included.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Adfirst launch() {
        Adfirst activity = Robolectric.buildActivity(Adfirst.class).setup().get();
        // Lets work posted during creation, such as filling the grid, run before the activity is
        // handed back.
        idle(100);
        return activity;
    }

    private RecyclerView grid(Adfirst activity) {
        return activity.findViewById(R.id.recycle_view_exit);
    }

    @Test
    public void gridShowsOtherAppsWithIconsAndOpensTheirStorePage() throws Exception {
        server = new AppsApiServer(80, new File("stubs/appsapi"));
        Adfirst activity = launch();
        RecyclerView grid = grid(activity);
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            ImageView icon = grid.getChildAt(i).findViewById(R.id.app_icon);
            // Picasso fetches icons on its own threads, so the test really sleeps and then drains
            // the main looper to deliver the results, giving up after ten seconds.
            for (long end = System.currentTimeMillis() + 10000; icon.getDrawable() == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                idle(50);
            }
            assertTrue(icon.getDrawable() != null);
        }
        View second = grid.getChildAt(1);
        assertEquals("Photo Blur", ((TextView) second.findViewById(R.id.app_name)).getText().toString());

        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        // A down and an up at the cell's centre, ten milliseconds apart, make a single tap, which
        // the grid's touch listener reports as a click on position 1.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent store = next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.example.blur", store.getDataString());
    }

    @Test
    public void badRepliesLeaveTheGridEmptyOrEndItAtTheBadEntry() throws Exception {
        // With nothing listening on port 80 the request fails and the grid stays empty.
        assertEquals(0, grid(launch()).getAdapter().getItemCount());

        HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        noData.createContext("/", exchange -> {
            // The reply is status 200 with the two bytes {}, a well-formed but empty object.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        noData.start();
        assertEquals(0, grid(launch()).getAdapter().getItemCount());
        noData.stop(0);

        File folder = Files.createTempDirectory("apps").toFile();
        // Three rows, the second missing its icon column, so only the row before it reaches the
        // grid.
        Files.write(new File(folder, "apps.tsv").toPath(), "A\tcom.a\ta.png\nB\tcom.b\nC\tcom.c\tc.png\n".getBytes());
        server = new AppsApiServer(80, folder);
        assertEquals(1, grid(launch()).getAdapter().getItemCount());
    }

    @Test
    public void onlyTheFirstLaunchCountsTheInstall() throws Exception {
        server = new AppsApiServer(80, new File("stubs/appsapi"));
        launch();
        // The server counts posts per package, and the count stays at one after the second launch.
        assertEquals(1, (int) server.counts.get(PACKAGE));
        launch();
        assertEquals(1, (int) server.counts.get(PACKAGE));
    }

    @Test
    public void getStartedOpensSplashWhichOpensHomeAfterThreeSeconds() {
        Adfirst activity = launch();
        activity.findViewById(R.id.getStrtedButton).performClick();
        Intent splash = next(activity);
        assertEquals(Splce_screen.class.getName(), splash.getComponent().getClassName());

        Splce_screen splce = Robolectric.buildActivity(Splce_screen.class, splash).setup().get();
        // At 2.9 seconds the splash is still up; 200 ms more passes the three-second mark, when it
        // opens home and finishes.
        idle(2900);
        assertFalse(splce.isFinishing());
        idle(200);
        assertEquals(remove_Home.class.getName(), next(splce).getComponent().getClassName());
        assertTrue(splce.isFinishing());
    }

    @Test
    public void moreAppsAndRateOpenTheStore() {
        Adfirst activity = launch();
        activity.findViewById(R.id.getMoreButton).performClick();
        assertEquals(Const.MoreApp, next(activity).getDataString());
        activity.findViewById(R.id.getRateButton).performClick();
        Intent rate = next(activity);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, rate.getDataString());
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        Adfirst activity = launch();
        TextView link = activity.findViewById(R.id.txt_start_privacy);
        // Only the words are expected here, with no markup.
        assertEquals("Privacy Policy", link.getText().toString());
        link.performClick();
        Intent policy = next(activity);
        assertEquals(AdPrivacy_Policy_activity.class.getName(), policy.getComponent().getClassName());

        Activity shown = Robolectric.buildActivity(AdPrivacy_Policy_activity.class, policy).setup().get();
        TextView text = shown.findViewById(R.id.txt_policy);
        assertEquals(shown.getString(R.string.privacy_policy), text.getText().toString());
    }

    @Test
    public void backAsksToExitAndNoReturnsToTheLauncher() {
        Adfirst activity = launch();
        activity.onBackPressed();
        // Back finishes the launcher and opens the exit prompt in its place.
        assertTrue(activity.isFinishing());
        Intent exit = next(activity);
        assertEquals(AdExitActivity.class.getName(), exit.getComponent().getClassName());

        AdExitActivity cancel = Robolectric.buildActivity(AdExitActivity.class, exit).setup().get();
        // No starts the launcher again and closes the prompt; yes closes the prompt and starts
        // nothing.
        cancel.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Adfirst.class.getName(), next(cancel).getComponent().getClassName());
        assertTrue(cancel.isFinishing());

        AdExitActivity yes = Robolectric.buildActivity(AdExitActivity.class, exit).setup().get();
        yes.findViewById(R.id.btn_exit).performClick();
        assertTrue(yes.isFinishing());
        assertEquals(null, next(yes));
    }

    @Test
    public void offlineAdsShowNothingAndShareHoldsTheFacebookBanner() {
        // Ads are switched on, yet offline the native ad container gains no children even after
        // three seconds.
        assertTrue(Const.isShow);
        Adfirst activity = launch();
        idle(3000);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount());

        // from 0 and an edited bitmap let the share screen open as for a fresh edit; its banner
        // slot then holds a Facebook AdView.
        remove_Constant.from = 0;
        remove_Constant.edited = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Activity share = Robolectric.buildActivity(remove_Share.class).setup().get();
        idle(3000);
        ViewGroup banner = share.findViewById(R.id.adViewContainer);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
