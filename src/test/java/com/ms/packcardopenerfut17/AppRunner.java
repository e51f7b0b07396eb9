package com.ms.packcardopenerfut17;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ms.packcardopenerfut17.customViews.ColorCounters;
import com.ms.packcardopenerfut17.customViews.LeagueListView;
import com.ms.packcardopenerfut17.customViews.NationListView;
import com.ms.packcardopenerfut17.fragments.CardFragment;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity under Robolectric as the app starts, with the Firebase stand-in's data file
 * and the image server that the player data's urls name (a stand-in for the game's image server:
 * every image is one placeholder PNG).
 */
public class AppRunner {

    public static final String DATABASE = "stubs/database.json";
    static final int IMAGE_PORT = 8765;
    static HttpServer imageServer;

    /** Starts the app and waits until the player database has loaded. */
    public static ActivityController<MainActivity> start(String databaseFile) {
        serveImages();
        if (databaseFile == null) System.clearProperty("firebase.database.file");
        else System.setProperty("firebase.database.file", databaseFile);
        // a fresh process starts with the classes' own values
        AppSettings.isPremium = false;
        AppSettings.faceImagesEnabled = false;
        AppSettings.clubImagesEnabled = true;
        AppSettings.swapHintShown = false;
        PlayerDatabaseLoader.myPlayerIds = null;
        PlayerDatabaseLoader.packLogic = Arrays.asList(35, 200, 170, 140, 120, 90, 40, 30, 25, 20, 15, 10, 10, 30, 60);
        MainActivity.pendingItem = -1;
        CardFragment.adapter = NationListView.adapter = LeagueListView.adapter = null;
        ColorCounters.goldCount = null;

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> AppSettings.isPremium);
        return controller;
    }

    /** Runs the main looper, and lets background work go on, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static synchronized void serveImages() {
        if (imageServer != null) return;
        try {
            byte[] png = Files.readAllBytes(new File("src/main/res/drawable/generic_face.png").toPath());
            imageServer = HttpServer.create(new InetSocketAddress("localhost", IMAGE_PORT), 0);
            imageServer.createContext("/", exchange -> {
                try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
                    exchange.sendResponseHeaders(200, png.length);
                    out.write(png);
                }
            });
            imageServer.start();
        } catch (java.net.BindException e) {
            // another test JVM on this machine serves the same images there
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
