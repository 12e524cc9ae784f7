/*
 * Gunzips input streams into a file, a string or an in-memory buffer, and maps a storage-location
 * code to a directory. Each decompressor wraps the given stream in GZIPInputStream and copies it
 * in fixed-size chunks; HttpCaller uses gunzipToBuffer for gzip-encoded responses. createNewFile
 * and getFilePath share one code-to-directory mapping.
 */
package com.mp.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class GzipManager {

    /**
     * Copies the decompressed bytes to file_path, replacing any existing file; each read's count
     * is written, so a short final chunk is not padded.
     */
    public static void writeFileForZgip(InputStream in, String file_path)
            throws Exception {

        final GZIPInputStream gzin = new GZIPInputStream(in);

        final FileOutputStream fout = new FileOutputStream(file_path);

        byte[] buf = new byte[1024];
        int number;
        while ((number = gzin.read(buf, 0, buf.length)) != -1) {
            fout.write(buf, 0, number);
        }

        gzin.close();
        fout.close();
    }

    public static String convertGzipStreamToString(InputStream is) {
        GZIPInputStream gzin = null;
        ByteArrayOutputStream bos = null;
        try {
            gzin = new GZIPInputStream(is);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024 * 30];
            int len;
            while ((len = gzin.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }

            // Decodes with the platform default charset; this value is computed before the finally
            // block closes all three streams, including the caller's.
            return new String(bos.toByteArray());
        } catch (IOException e) {

        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (gzin != null) {
                    gzin.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        // Reached only after an IOException, so a corrupt or non-gzip stream yields an empty
        // string rather than an exception.
        return "";
    }

    /**
     * Leaves both wrapping streams and the caller's stream open, so the caller must close the
     * source. The buffer starts at 30 KB and grows as chunks are appended.
     */
    public static ByteArrayBuffer gunzipToBuffer(InputStream is)
            throws Exception {
        GZIPInputStream gin = new GZIPInputStream(is);
        BufferedInputStream bis = new BufferedInputStream(gin);
        byte[] contentByte = new byte[1024 * 30];
        int bytSize = 0;
        ByteArrayBuffer byteBuffer = new ByteArrayBuffer(1024 * 30);
        while ((bytSize = bis.read(contentByte, 0, contentByte.length)) >= 0) {
            byteBuffer.append(contentByte, 0, bytSize);
        }
        return byteBuffer;
    }

    /**
     * Only builds a File object; nothing is created on disk. Any code other than the data-cache,
     * data-file and SD-card temp values falls through to PIC_PATH.
     */
    public static File createNewFile(Context context, int file_svaed_space,
                                     String fileName) {
        File file;
        if (file_svaed_space == Constants.FILE_SAVED_DATACACHE) {
            file = new File(context.getCacheDir(), fileName);
        } else if (file_svaed_space == Constants.FILE_SAVED_DATAFILE) {
            String filePath = context.getFilesDir().getPath();
            file = new File(filePath, fileName);
        } else if (file_svaed_space == Constants.FILE_SAVED_SDCARD_TEMP) {
            file = new File(Constants.TMP_PATH, fileName);
        } else {
            file = new File(Constants.PIC_PATH, fileName);
        }
        return file;
    }

    /**
     * Same mapping as createNewFile, returning just the directory path.
     */
    public static String getFilePath(Context context, int file_svaed_space) {
        return file_svaed_space == Constants.FILE_SAVED_DATACACHE ? context.getCacheDir().getPath()
                : file_svaed_space == Constants.FILE_SAVED_DATAFILE ? context.getFilesDir().getPath()
                : file_svaed_space == Constants.FILE_SAVED_SDCARD_TEMP ? Constants.TMP_PATH
                : Constants.PIC_PATH;
    }

}
