package com.evvevia.industries24h;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import it.zenvetra.stubserver.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in server on a copy of stubs/data, which a test may change; the app is pointed at it
 * and given the normal permissions, as Android grants them.
 */
public class TestServer extends ExternalResource {

    public File dataDir;
    private StubServer server;

    @Override
    protected void before() throws IOException {
        // A fresh copy for each test, so edits never touch stubs/data or reach the next test.
        Path copy = Files.createTempDirectory("stubdata");
        Path source = new File("stubs/data").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(source.relativize(path).toString());
                // walk gives each directory before its contents, so a directory exists before
                // files are copied into it.
                if (Files.isDirectory(path))
                    Files.createDirectories(target);
                else
                    Files.copy(path, target);
            }
        }
        dataDir = copy.toFile();
        // Port 0 lets the server pick a free port; the app reads the address from server.url.
        server = new StubServer(dataDir, 0).start();
        System.setProperty("server.url", server.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared so a later test does not reach this stopped server.
        System.clearProperty("server.url");
    }

    public String baseUrl() {
        return server.getBaseUrl();
    }

    /**
     * Replaces text in a data file, keeping its time unless told to make it the newest.
     */
    public void edit(String file, String from, String to, boolean newer) throws IOException {
        Path path = dataDir.toPath().resolve(file);
        // Read before writing, since the write moves the time to now. With newer it becomes one
        // minute after the old time, not after now.
        long time = path.toFile().lastModified();
        // Every occurrence is replaced; when from is absent the file is still rewritten unchanged.
        Files.write(path, new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
        path.toFile().setLastModified(newer ? time + 60_000 : time);
    }

    /**
     * Runs the main looper, and lets the app's threads work, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // 15 seconds at most; each round runs 20 ms of looper time and sleeps 10 ms so the app's
        // threads can work.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
