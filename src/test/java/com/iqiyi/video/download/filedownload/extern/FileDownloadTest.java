/*
 * Robolectric tests add downloads through the static FileDownloadAgent and check the bytes that
 * arrive under the app's files folder. setUp starts the local server, clears its published files,
 * hands the download service's binder to bindService and switches to Wi-Fi; each test then
 * publishes content with DownloadHandler, adds tasks through add() and waits on the callbacks a
 * Recorder keeps. M3U8 tests cover relative, absolute and master-playlist segment names, a short
 * last segment and a missing playlist. The Wi-Fi-only test checks that nothing is requested on
 * mobile data until a resume on Wi-Fi.
 */
package com.iqiyi.video.download.filedownload.extern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.video.download.filedownload.QiyiDownloadCoreService;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import java.io.File;
import java.nio.file.Files;

import localserver.DownloadHandler;
import localserver.LocalServer;

/**
 * Files downloaded through the agent by the download service: a whole file and an M3U8 playlist
 * with its segments; a task kept off mobile data waits until it is resumed on Wi-Fi, or is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class FileDownloadTest {
    private Application app;
    private File dir;

    /** What Android does on bindService for the app's own service: the service's binder reaches the connection. */
    public static void provideDownloadService(Application app) {
        Intent intent = new Intent(app, QiyiDownloadCoreService.class);
        QiyiDownloadCoreService service = Robolectric.buildService(QiyiDownloadCoreService.class, intent).create().get();
        // Any later bindService with an equal intent gets this service's binder, so the agent can
        // talk to the download service with no real binding.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, QiyiDownloadCoreService.class), service.onBind(intent));
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // The REQUESTS checks below count only this test's requests, which relies on this clear.
        DownloadHandler.clear();
        app = RuntimeEnvironment.getApplication();
        provideDownloadService(app);
        // Downloads land here, and segment files go into a subfolder named after the playlist's
        // folder in its URL.
        dir = new File(app.getFilesDir(), "dl");
        Networks.onWifi();
    }

    @After
    public void tearDown() {
        DownloadHandler.clear();
    }

    @Test
    public void downloadsAFileAndAnM3u8WithItsSegments() throws Exception {
        // 50 000 bytes, seeded 7, so a file filled from any other seed fails the byte compare.
        byte[] movie = bytes(50_000, 7);
        DownloadHandler.publish("movie.mp4", movie);
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n");
        for (int i = 0; i < 6; i++) {
            DownloadHandler.publish("clip/seg" + i + ".ts", bytes(4000, i));
            // Each segment is named relative to the playlist, so it must be fetched from the
            // playlist's own folder, /download/clip/.
            playlist.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
        }
        DownloadHandler.publish("clip/clip.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes());

        Recorder file = add("http://cdn.example/download/movie.mp4", "movie.mp4", true);
        Recorder m3u8 = add("http://cdn.example/download/clip/clip.m3u8", "clip.m3u8", true);
        // Both tasks run at the same time; the wait ends only when both have completed.
        TestWaits.waitFor(() -> file.complete != null && m3u8.complete != null);

        assertNotNull(file.started);
        assertArrayEquals(movie, Files.readAllBytes(new File(dir, "movie.mp4").toPath()));
        assertNotNull(m3u8.complete);
        for (int i = 0; i < 6; i++) {
            assertTrue(DownloadHandler.REQUESTS.contains("/download/clip/seg" + i + ".ts"));
            assertArrayEquals(bytes(4000, i), Files.readAllBytes(new File(dir, "clip/seg" + i + ".ts").toPath()));
        }
    }

    @Test
    public void downloadsAnM3u8WhoseLastSegmentIsShorterThanTheOthers() throws Exception {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n");
        for (int i = 0; i < 3; i++) {
            // Segments 0 and 1 hold 4000 bytes and segment 2 holds 1500, all listed as 2.0 s, so
            // the last file must keep its real length.
            DownloadHandler.publish("short/seg" + i + ".ts", bytes(i < 2 ? 4000 : 1500, i));
            playlist.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
        }
        DownloadHandler.publish("short/short.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes());

        Recorder m3u8 = add("http://cdn.example/download/short/short.m3u8", "short.m3u8", true);
        TestWaits.waitFor(() -> m3u8.complete != null);

        assertNotNull(m3u8.complete);
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(bytes(i < 2 ? 4000 : 1500, i), Files.readAllBytes(new File(dir, "short/seg" + i + ".ts").toPath()));
        }
    }

    @Test
    public void downloadsTheSegmentsAnM3u8NamesByTheirFullAddresses() throws Exception {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n");
        for (int i = 0; i < 3; i++) {
            DownloadHandler.publish("parts/seg" + i + ".ts", bytes(4000, i));
            // Segments are listed by full address on another host than the playlist's; REQUESTS
            // shows the handler received them.
            playlist.append("#EXTINF:2.0,\nhttp://media.example/download/parts/seg").append(i).append(".ts\n");
        }
        DownloadHandler.publish("full/full.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes());

        Recorder m3u8 = add("http://cdn.example/download/full/full.m3u8", "full.m3u8", true);
        TestWaits.waitFor(() -> m3u8.complete != null);

        assertNotNull(m3u8.complete);
        for (int i = 0; i < 3; i++) {
            assertTrue(DownloadHandler.REQUESTS.contains("/download/parts/seg" + i + ".ts"));
            // Files still go under the playlist's folder name, full/, not the segments' parts/
            // folder.
            assertArrayEquals(bytes(4000, i), Files.readAllBytes(new File(dir, "full/seg" + i + ".ts").toPath()));
        }
    }

    @Test
    public void downloadsTheSegmentsOfTheOneVariantAMasterPlaylistNames() throws Exception {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n");
        for (int i = 0; i < 3; i++) {
            DownloadHandler.publish("master/low/seg" + i + ".ts", bytes(4000, i));
            playlist.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
        }
        DownloadHandler.publish("master/low/low.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes());
        // A master playlist listing one variant, low/low.m3u8, at 800 000 bit/s; its segments are
        // expected under dir/low.
        DownloadHandler.publish("master/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/low.m3u8\n".getBytes());

        Recorder m3u8 = add("http://cdn.example/download/master/master.m3u8", "master.m3u8", true);
        // Also stops on an error, so a failed variant lookup fails the assertion at once instead
        // of waiting.
        TestWaits.waitFor(() -> m3u8.error != null || m3u8.complete != null);

        assertNotNull(m3u8.complete);
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(bytes(4000, i), Files.readAllBytes(new File(dir, "low/seg" + i + ".ts").toPath()));
        }
    }

    @Test
    public void anM3u8ThatIsNotThereEndsInAnError() throws Exception {
        // Nothing is published under gone/, so the playlist fetch has nothing to return.
        Recorder m3u8 = add("http://cdn.example/download/gone/gone.m3u8", "gone.m3u8", true);
        TestWaits.waitFor(() -> m3u8.error != null || m3u8.complete != null);

        assertNotNull(m3u8.error);
        assertNull(m3u8.complete);
    }

    @Test
    public void aWifiOnlyTaskWaitsOnMobileDataUntilResumedOnWifiOrDeleted() throws Exception {
        DownloadHandler.publish("a.bin", bytes(3000, 1));
        DownloadHandler.publish("b.bin", bytes(3000, 2));
        Networks.on(ConnectivityManager.TYPE_MOBILE);
        Recorder a = add("http://cdn.example/download/a.bin", "a.bin", false);
        Recorder b = add("http://cdn.example/download/b.bin", "b.bin", false);
        FileDownloadAgent.resumeAllTasks();
        // A condition that never holds, so this waits TestWaits' whole limit, giving the tasks
        // time to start if they were going to.
        TestWaits.waitFor(() -> false);
        assertNull(a.started);
        assertTrue(DownloadHandler.REQUESTS.isEmpty());

        // Tasks are known by their URL, which is the id given here.
        FileDownloadAgent.deleteTaskById("http://cdn.example/download/b.bin");
        TestWaits.waitFor(() -> b.aborted != null);
        assertNotNull(b.aborted);

        Networks.onWifi();
        FileDownloadAgent.resumeAllTasks();
        TestWaits.waitFor(() -> a.complete != null);
        assertArrayEquals(bytes(3000, 1), Files.readAllBytes(new File(dir, "a.bin").toPath()));
        // Only a.bin is requested, so the deleted task b was never fetched, even after the resume.
        assertEquals(1, DownloadHandler.REQUESTS.size());
    }

    private Recorder add(String url, String name, boolean allowedInMobile) {
        FileDownloadObject object = new FileDownloadObject(url, name, dir.getPath());
        // With allowedInMobile false the task may only download on Wi-Fi.
        object.getDownloadConfig().allowedInMobile = allowedInMobile;
        Recorder recorder = new Recorder();
        FileDownloadAgent.addDownloadTask(app, object, recorder);
        // Runs whatever the agent posted to the main looper, such as delivering the service
        // binding, before the caller starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    private static byte[] bytes(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte is i·31 + seed, kept to its low 8 bits; for seed 7 the first bytes are 7,
            // 38, 69, so different seeds give different contents.
            b[i] = (byte) (i * 31 + seed);
        }
        return b;
    }

    private static final class Recorder implements FileDownloadCallback {
        /**
         * volatile so that values stored by the callbacks, which may run on download threads, are
         * seen by the test thread that polls them.
         */
        volatile FileDownloadObject started;
        volatile FileDownloadObject complete;
        volatile FileDownloadObject error;
        volatile FileDownloadObject aborted;

        @Override
        public void onStart(FileDownloadObject object) {
            started = object;
        }

        @Override
        public void onDownloading(FileDownloadObject object) {
        }

        @Override
        public void onComplete(FileDownloadObject object) {
            complete = object;
        }

        @Override
        public void onError(FileDownloadObject object) {
            error = object;
        }

        @Override
        public void onAbort(FileDownloadObject object) {
            aborted = object;
        }
    }
}
