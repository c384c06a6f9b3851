/*
 * Stand-in for the image download library com.artjimlop.altex, which no registry serves: only the member
 * that the app calls, written from its caller.
 */
package com.artjimlop.altex;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AltexImageDownloader {

    /** Downloads the image at the URL, on a thread of its own, into that folder of the device's pictures. */
    public static void writeToDisk(Context context, final String imageUrl, final String folderName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                folder.mkdirs();
                File file = new File(folder, imageUrl.substring(imageUrl.lastIndexOf('/') + 1));
                try (InputStream in = new URL(imageUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    Log.e("AltexImageDownloader", "Download failed: " + imageUrl, e);
                }
            }
        }).start();
    }
}
