package com.velveren.radioshqipexpress;

import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the station server stand-in (stubs/serve.sh) on the port of radios.url for each test, and
 * starts the app as the phone does: MainApp (made by Robolectric), then MainActivity, whose bind
 * gets the MusicService that the phone would create for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private Process server;
    protected ServiceController<MusicService> serviceController;
    protected ActivityController<MainActivity> activityController;
    protected MainActivity activity;
    /** The stand-in for the phone's decoder that MusicService's MediaPlayer plays through. */
    protected ShadowMediaPlayer player;

    @Before
    public void startServer() throws Exception {
        int port = URI.create(System.getProperty("radios.url")).getPort();
        server = new ProcessBuilder("bash", "stubs/serve.sh", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (i == 500) throw e;
                Thread.sleep(20);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    protected void launch() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        serviceController = Robolectric.buildService(MusicService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                serviceController.get().onBind(null));
        // As on a phone, unbindService does not call onServiceDisconnected.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /** Lets the main looper run until the condition holds, for up to ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The row that the list shows at this position, top to bottom. */
    protected View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.radioList)).getChildAt(position);
    }

    /** The station names that the list shows, top to bottom. */
    protected List<String> shownNames() {
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; row(i) != null; i++) {
            names.add(((TextView) row(i).findViewById(R.id.radio_emri)).getText().toString());
        }
        return names;
    }
}
