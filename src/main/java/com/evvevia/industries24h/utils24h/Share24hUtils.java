package com.evvevia.industries24h.utils24h;

import android.content.Context;
import android.net.Uri;

import com.evvevia.industries24h.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The banner images the app shares, as the structure names them, saved in app storage.
 */
public class Share24hUtils {

    public static String getBannerPicture(Context context) {
        return MainApplication.getService().getData().getStructure().getUrlBannerPicture();
    }

    public static String getBannerPictureFacebook(Context context) {
        return MainApplication.getService().getData().getStructure().getUrlBannerPictureFacebook();
    }

    /**
     * Saves the image at the url in the app's files, under the url's last segment, unless it is
     * there already; the download runs on a thread of its own.
     */
    public static void checkAndSaveShareImage(final Context context, final String url) {
        if (url == null)
            return;
        // The file is named after the url's last path segment, so two urls that end alike share
        // one file.
        final File file = new File(context.getFilesDir(), Uri.parse(url).getLastPathSegment());
        // A file that is already there is never downloaded again, even if the url's content has
        // changed.
        if (file.exists())
            return;
        // Android forbids network access on the main thread, so the copy runs on a thread of its
        // own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) != -1; )
                        out.write(buffer, 0, n);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes a partial file; otherwise the exists check above would keep a broken
                    // image for good.
                    file.delete();
                }
            }
        }).start();
    }
}
