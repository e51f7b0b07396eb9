package com.ms.packcardopenerfut17.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ms.packcardopenerfut17.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gives the image stored under a name in one of the app's private folders ("Clubs", "Nations",
 * "Players", "Leagues"); an image not stored yet is downloaded from its url and stored there.
 */
public class ImageDownloader {

    MainActivity activity;

    public ImageDownloader(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when the image is neither stored nor can be downloaded (no network, or no
     * image at that url).
     */
    public Bitmap loadImage(String url, String name, String folder) {
        File file = new File(activity.getDir(folder, Context.MODE_PRIVATE), name);
        if (file.exists()) {
            Bitmap stored = BitmapFactory.decodeFile(file.getPath());
            if (stored != null) return stored;
        }
        try {
            byte[] bytes = download(url);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) return null;
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new Exception("HTTP " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
