package com.ms.packcardopenerfut17.setup;

import android.content.Context;
import android.content.res.AssetManager;

import com.ms.packcardopenerfut17.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs once, on the first start: puts the nation and league badges bundled in assets/nations and
 * assets/leagues (files named <id>.png) into local storage as "nation_<id>" in "Nations" and
 * "league_<id>" in "Leagues", where ImageDownloader finds them without a url.
 */
public class FirstRunSetup {

    MainActivity activity;

    public FirstRunSetup(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        copyBadges("nations", "Nations", "nation_");
        copyBadges("leagues", "Leagues", "league_");
    }

    private void copyBadges(String assetFolder, String folder, String prefix) {
        AssetManager assets = activity.getAssets();
        File dir = activity.getDir(folder, Context.MODE_PRIVATE);
        try {
            for (String file : assets.list(assetFolder)) {
                try (InputStream in = assets.open(assetFolder + "/" + file);
                     OutputStream out = new FileOutputStream(new File(dir, prefix + file.replace(".png", "")))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            android.util.Log.w("blah", "Error during copying " + assetFolder + " badges: " + e.getMessage());
        }
    }
}
