package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import sdkserver.SdkServer;

/**
 * The start command's Java side: starts the stand-in SDK server on a free local port, points the
 * settings at it (unless given) and runs StartHost, the Android host, under Robolectric.
 * Arguments: [commands file] (default: standard input).
 */
public final class StartMain {
    public static void main(String[] args) throws Exception {
        SdkServer server = SdkServer.start(0, System.getProperty("start.data", "stubs/sdkserver/data.json"));
        String base = "http://127.0.0.1:" + server.port() + "/";
        setDefault("pop.server", base);
        setDefault("game.version.url", base + "version");
        setDefault("payssion.server", base);
        if (args.length > 0) {
            System.setProperty("start.commands", args[0]);
        }
        Result result = new JUnitCore().run(StartHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("error: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void setDefault(String name, String value) {
        if (System.getProperty(name) == null) {
            System.setProperty(name, value);
        }
    }
}
