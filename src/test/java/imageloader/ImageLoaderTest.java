/*
 * Tests the image loader end to end against a local HTTP server, and the disk cache on its own.
 * The first test serves one PNG at /icon.png and a 404 for anything else, counts every request,
 * and drives the Robolectric main looper by hand so queued results get delivered. The second test
 * writes into a DiskCache in a temporary folder and checks that the file name comes from the
 * hasher and that a copy failing partway leaves no file behind.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import app.digest.Md5Hasher;

import cache.DiskCache;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Download, display and listener; the second display from memory; a 404 leaves the view empty. */
    @Test
    public void displaysFromUrlThenFromCacheAndSurvivesAFailedDownload() throws Exception {
        // The width of 8 is asserted later to show that this image is the one displayed.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back when building the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counts the 404 as well, so the count is 1 after the cached display and 2 after the
            // failed one.
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/icon.png");
            // A length of -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            ImageLoaderConfig.ImageLoaderConfigBuilder builder = new ImageLoaderConfig.ImageLoaderConfigBuilder(
                    RuntimeEnvironment.getApplication()).applyDefaults();
            builder.cacheInMemory = true;
            builder.setHasher(new Md5Hasher()).applyLimits().cacheOnDisk = true;
            ImageLoader loader = ImageLoader.getInstance();
            loader.init(builder.build());
            List<Object> completed = new ArrayList<>();

            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            loader.displayImage(base + "icon.png", view, (uri, v, bitmap) -> {
                completed.add(uri);
                completed.add(v);
                completed.add(bitmap);
            });
            // Polls for up to 100 rounds of 50 ms (about 5 s), idling the main looper each round
            // so work queued on it runs, and stops as soon as the listener has recorded its call.
            for (int i = 0; i < 100 && completed.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(8, shown.getWidth());
            // The listener receives the URI, the target view and the very bitmap now shown, in
            // that order.
            assertEquals(List.of(base + "icon.png", view, shown), completed);

            ImageView second = new ImageView(RuntimeEnvironment.getApplication());
            // No looper idling happens here, so the drawable being set at once and the count
            // staying at 1 show the image came from memory without a second download.
            loader.displayImage(base + "icon.png", second, null);
            assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());
            assertEquals(1, requests.get());

            ImageView failed = new ImageView(RuntimeEnvironment.getApplication());
            loader.displayImage(base + "missing.png", failed, (uri, v, bitmap) -> fail("no image"));
            // Waits until the server has seen the missing.png request, then allows 200 ms for the
            // 404 to be handled before a single idle.
            for (int i = 0; i < 100 && requests.get() < 2; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, requests.get());
            // The view ends up with a drawable whose bitmap is null; the listener fails the test
            // if it is ever called.
            assertNull(((BitmapDrawable) failed.getDrawable()).getBitmap());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void diskCacheStoresUnderTheHashedNameAndDropsAFailedCopy() throws IOException {
        File dir = folder.newFolder("images");
        DiskCache cache = new DiskCache(dir, null, new Md5Hasher());
        String uri = "http://127.0.0.1/a.png";
        assertTrue(cache.write(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}), null));
        File file = new File(dir, new Md5Hasher().hash(uri));
        assertEquals(file, cache.getFile(uri));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));

        // Yields 40000 bytes of 7 and then throws, so the failure happens partway through the
        // copy.
        InputStream broken = new InputStream() {
            int left = 40000;

            @Override
            public int read() throws IOException {
                if (left-- <= 0) {
                    throw new IOException("connection lost");
                }
                return 7;
            }
        };
        try {
            cache.write("http://127.0.0.1/b.png", broken, null);
            fail("the failed copy is reported");
        } catch (IOException expected) {
        }
        // Only the first file remains, so the partial copy of b.png was removed.
        assertArrayEquals(new String[] {file.getName()}, dir.list());
    }
}
