/*
 * Robolectric tests of what the page can ask MainActivity through its JavaScript interface:
 * status, version and language, volumes kept in preferences, sound and music played from cached
 * files, and the download batch against a local HTTP server. Each test starts the activity and
 * checks the last evaluated script, except where a setter returns a boolean. The last test
 * installs a compat factory on a cloned inflater and checks calls on f against a plain view and
 * the web view.
 */
package com.welnenix.hidartsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.support.a.e.a_2;
import android.support.a.e.f;
import android.view.LayoutInflater;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.welnenix.hidartsapp.storage.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void startLoadsThePageWithTheInterface() {
        start();
        // The page loads from the app's assets, and start is expected to have cleared the web
        // view's cache including disk files.
        assertEquals("file:///android_asset/appInTags/indexOnline.html", webView.getLastLoadedUrl());
        assertNotNull(page);
        assertTrue(webView.didClearCacheIncludeDiskFiles());
    }

    @Test
    public void statusVersionAndLanguage() {
        start();
        page.getStatus();
        // With no board linked, status is the not-connected error.
        assertEquals("(window.getStatusCallbackError)('{\"app_not_ready\":\"Hardware is not connected\"} ')", lastJs());
        page.getAppVersion();
        assertEquals("(window.getAppVersionCallback)('1.0')", lastJs());
        page.setLanguage("es");
        assertEquals("(window.setLanguageCallback)('ok')", lastJs());
        page.getLanguage();
        assertEquals("(window.getLanguageCallback)('es')", lastJs());
    }

    @Test
    public void volumesAndLineHeightAreKeptWithinZeroToOne() {
        start();
        assertTrue(page.setSoundVolume(0.5f));
        assertTrue(page.setMusicVolume(0.25f));
        assertTrue(page.setCameraLineHeight(0.75f));
        assertFalse(page.setSoundVolume(1.5f));
        assertFalse(page.setCameraLineHeight(-0.1f));

        // A new start reads them back from the preferences
        start();
        page.getSoundVolume();
        assertEquals("window.getSoundVolumeCallback(0.5)", lastJs());
        page.getMusicVolume();
        assertEquals("window.getMusicVolumeCallback(0.25)", lastJs());
        page.getCameraLineHeight();
        assertEquals("window.getCameraLineHeightCallback(0.75)", lastJs());
    }

    @Test
    public void playSoundUsesTheDownloadedCopy() throws IOException {
        start();
        // Places files at the cache paths, so playSound finds them as downloaded.
        String hit = download("hit.ogg");
        String miss = download("miss.ogg");
        page.playSound("hit.ogg");
        assertEquals("(window.playSoundCallback)('ok')", lastJs());
        // Both play, though the second is asked for before the first has loaded
        page.playSound("miss.ogg");
        // soundPool is a private field read by reflection, so renaming it breaks this test. The
        // shadow pool is told each path has loaded before playing is checked.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(page, "soundPool"));
        sounds.notifyPathLoaded(hit, true);
        sounds.notifyPathLoaded(miss, true);
        assertTrue(sounds.wasPathPlayed(hit));
        assertTrue(sounds.wasPathPlayed(miss));
        // A name with no cached file gives the error callback.
        page.playSound("nowhere.ogg");
        assertEquals("(window.playSoundCallbackError)('{\"play_sound\":\"Error playing sound\"} ')", lastJs());
    }

    @Test
    public void playMusicThenStop() throws IOException {
        start();
        // A missing file with no registered media info fails to start.
        page.playMusic("missing.mp3", false);
        String failed = "(window.playMusicCallbackError)('{\"play_music\":\"Error playing music\"} ')";
        assertEquals(failed, lastJs());
        // Nothing plays after a failed start, so stopping sends nothing
        page.stopMusic();
        assertEquals(failed, lastJs());
        String path = download("theme.mp3");
        // Robolectric's media player can prepare only a data source with registered media info,
        // here 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        page.playMusic("theme.mp3", true);
        assertEquals("(window.playMusicCallback)('ok')", lastJs());
        page.stopMusic();
        assertEquals("(window.stopMusicCallback)('ok')", lastJs());
    }

    @Test
    public void downloadBatch() throws Exception {
        final AtomicInteger goodFetches = new AtomicInteger();
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back for the base URL. The handler serves
        // "image" for any path, answers 404 for missing.png, holds slow.png until release is
        // counted down, and counts fetches of good.png.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/slow.png")) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (path.equals("/good.png")) {
                goodFetches.incrementAndGet();
            }
            byte[] body = "image".getBytes();
            if (path.equals("/missing.png")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            start();
            page.downloadItem2Cache(base + "good.png", "true");
            page.downloadItem2Cache(base + "missing.png", "false");
            // Downloads run on their own threads, so the finished query is repeated until every
            // entry is done.
            await("(window.downloadItem2CacheCallbackError)('{\"download_item\":\"Error downloading item\"}')");
            await(() -> page.isDownloadItems2CacheFinished(), "(window.isDownloadItems2CacheFinishedCallback)('true')");
            page.getDownloadItems2CachePercentage();
            // missing.png failed but counts as finished, so 2 of 2 gives 100.
            assertEquals("(window.getDownloadItems2CachePercentageCallback)('100')", lastJs());
            assertTrue(new File(CacheUtils.getDownloadedFilePath("good.png", activity)).isFile());

            // A fixed file already downloaded is not fetched again; the slow one holds the batch
            page.downloadItem2Cache(base + "good.png", "true");
            // good.png is fixed and now on disk, so it is marked done without a fetch. The
            // expected 66 means it replaced its old entry: with good, missing and slow in the map,
            // 2*100/3 = 66.
            page.downloadItem2Cache(base + "slow.png", "false");
            page.isDownloadItems2CacheFinished();
            assertEquals("(window.isDownloadItems2CacheFinishedCallback)('false')", lastJs());
            page.getDownloadItems2CachePercentage();
            assertEquals("(window.getDownloadItems2CachePercentageCallback)('66')", lastJs());
            release.countDown();
            await(() -> page.isDownloadItems2CacheFinished(), "(window.isDownloadItems2CacheFinishedCallback)('true')");
            // A single fetch in total shows the second fixed request did not go to the server.
            assertEquals(1, goodFetches.get());

            // After reset the batch is empty, which reports 100; slow.png stays on disk because
            // reset only drops the map.
            page.resetDownloadItems2Cache();
            page.getDownloadItems2CachePercentage();
            assertEquals("(window.getDownloadItems2CachePercentageCallback)('100')", lastJs());
            assertTrue(CacheUtils.isFileDownloaded("slow.png", activity));
        } finally {
            // Counted down again here so that a failed assertion cannot leave the server's handler
            // blocked on slow.png when the server stops.
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void compatFactorySeesInflatedViewsAndLayerTypeIsKept() {
        start();
        final List<String> seen = new ArrayList<>();
        // A clone is used because an inflater takes a factory only once, and the activity's own
        // inflater may already have one.
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        a_2.a(inflater, (parent, name, context, attrs) -> {
            seen.add(name + (parent == null ? "" : " in " + parent.getClass().getSimpleName()));
            return null;
        });
        inflater.inflate(R.layout.dartboard_row, null);
        // The lambda records each tag with its parent's class and returns null. The expected order
        // is the root, then its two children, each with its parent.
        assertEquals("[LinearLayout, TextView in LinearLayout, TextView in LinearLayout]", seen.toString());

        View view = new View(activity);
        f.a(view, View.LAYER_TYPE_SOFTWARE, null);
        assertEquals(View.LAYER_TYPE_SOFTWARE, f.a(view));
        assertFalse(f.c(view));
        assertTrue(f.c(activity.findViewById(R.id.mainWebView)));
    }

    /**
     * Writes three bytes at the cache path the app reads for name and returns that path, so
     * players can be pointed at it without a real download.
     */
    private String download(String name) throws IOException {
        File file = new File(CacheUtils.getDownloadedFilePath(name, activity));
        file.getParentFile().mkdirs();
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(new byte[] {1, 2, 3});
        }
        return file.getPath();
    }
}
