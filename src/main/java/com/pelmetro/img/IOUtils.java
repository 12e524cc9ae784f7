/*
 * Copies a url's body into a stream with a plain HTTP GET, and reports success as a boolean
 * instead of throwing.
 */
package com.pelmetro.img;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IOUtils {

    /**
     * GETs the url into out and closes out. Returns false when the server does not answer 200 or
     * the copy fails.
     */
    public static boolean copyUrl(String url, OutputStream out) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the request. Any code but 200 returns false with nothing
            // written to out.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // out is closed on every path, whether the copy succeeds, fails or gets a code other
            // than 200, so the caller must not write to it afterwards.
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }
}
