/*
 * Runs the Python stub server as a child process for the tests, reusing any server already
 * listening on port 8765, and lets tests drive the Robolectric main looper so the app's callbacks
 * run. Call start before launching an activity that talks to the server; log reads the file that
 * the server's output goes to.
 */
package com.tallavan.pehnavashop;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts and stops the stub shop server (stubs/shop_server.py) for the tests, and waits for the app's answers. */
public class ShopServer {

    private static final String LOG = "target/shop_server.log";

    public static void start() throws Exception {
        if (isUp()) {
            return;
        }
        Process server = new ProcessBuilder("python3", "stubs/shop_server.py")
                .redirectErrorStream(true).redirectOutput(new File(LOG)).start();
        // Kills the server when the test JVM exits, so it does not outlive the run.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls the port up to 200 times, 25 ms apart, so for about five seconds.
        for (int i = 0; i < 200 && !isUp(); i++) {
            Thread.sleep(25);
        }
    }

    public static void stop() {
        ProcessHandle.allProcesses()
                .filter(p -> p.info().commandLine().orElse("").contains("shop_server.py"))
                .forEach(p -> {
                    p.destroy();
                    // Waiting for exit means a later start sees the port closed and launches a
                    // fresh server.
                    p.onExit().join();
                });
    }

    /** What the server has printed: a line for each request and each order that it takes. */
    public static String log() throws IOException {
        return new String(Files.readAllBytes(Paths.get(LOG)));
    }

    private static boolean isUp() {
        try (Socket socket = new Socket("127.0.0.1", 8765)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Clicks a dialog's button; the dialog hands the click on through the main looper. */
    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, on which Volley delivers, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with 20 ms sleeps give at least ten seconds before the timeout.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
