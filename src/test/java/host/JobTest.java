package host;

import analytics.PopApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import sdkserver.SdkServer;

import static org.junit.Assert.fail;

/**
 * Runs a job as the start command does: the stand-in server on a free local port (one for the
 * whole run), the settings pointing at it, and MainActivity started by the host. A test then
 * sends the host's commands and looks at what the program showed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class JobTest {
    private static SdkServer server;
    protected static String base;
    protected StartHost host;
    /** The settings a test changed, with the values they had before. */
    private final Map<String, String> setProperties = new HashMap<>();

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = SdkServer.start(0, "stubs/sdkserver/data.json");
            base = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("pop.server", base);
            System.setProperty("game.version.url", base + "version");
            System.setProperty("payssion.server", base);
        }
        PopApi.baseUrl = base;
        beforeStart();
        host = new StartHost();
        host.start();
    }

    /** Settings a test needs before the game starts. */
    protected void beforeStart() throws Exception {
    }

    /** Sets a setting for this test only; afterwards it has its earlier value again. */
    protected void set(String name, String value) {
        if (!setProperties.containsKey(name)) {
            setProperties.put(name, System.getProperty(name));
        }
        System.setProperty(name, value);
    }

    /** Closes the game's activities (and with them the SDK's windows) and restores the settings. */
    @After
    public void stopGame() {
        if (host != null) {
            host.stop();
        }
        for (Map.Entry<String, String> setting : setProperties.entrySet()) {
            if (setting.getValue() == null) {
                System.clearProperty(setting.getKey());
            } else {
                System.setProperty(setting.getKey(), setting.getValue());
            }
        }
    }

    protected void send(String... lines) throws InterruptedException {
        for (String line : lines) {
            host.send(line);
        }
    }

    /** The first line printed since the start that contains every part, or a failure. */
    protected String saw(String... parts) {
        synchronized (host.lines) {
            for (String line : host.lines) {
                if (containsAll(line, parts)) {
                    return line;
                }
            }
        }
        fail("no line with " + String.join(" + ", parts) + "; last lines:\n" + tail());
        return null;
    }

    protected boolean printed(String... parts) {
        synchronized (host.lines) {
            for (String line : host.lines) {
                if (containsAll(line, parts)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean containsAll(String line, String[] parts) {
        for (String part : parts) {
            if (!line.contains(part)) {
                return false;
            }
        }
        return true;
    }

    private String tail() {
        synchronized (host.lines) {
            int from = Math.max(0, host.lines.size() - 40);
            return String.join("\n", host.lines.subList(from, host.lines.size()));
        }
    }
}
