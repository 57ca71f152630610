/*
 * Reads text from app assets, from files and from streams, and writes text into the directory that
 * DownloadHelper reports. Read errors are printed and turned into a null or empty result rather
 * than thrown, while readStream itself throws so that its callers decide.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.content.Context;
import android.util.Log;

import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileIoUtils {

    public static String readAssetText(Context context, String path) {

        String result = null;
        try {
            InputStream stream = context.getAssets().open(path);

            // The buffer is sized from available() and filled by a single read call; the bytes are
            // decoded as UTF-8, and null is returned if opening or reading fails.
            int size = stream.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();

            // Convert the buffer into a string.
            result = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        return result;

    }

    public static void writeToDownloads(String content, String fileName) {
        // The save directory string is joined straight to fileName, so it must end with a
        // separator for the file to land inside that directory.
        File file = new File(DownloadHelper.getInstance().getSaveDir() + fileName);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // Closing the writer pushes its buffered characters into the stream; they are encoded
            // with the platform default charset.
            OutputStreamWriter output = new OutputStreamWriter(stream);
            output.write(content);
            output.close();
            stream.flush();
            stream.close();
        } catch (IOException e) {
            // A failed write removes the partly written file so no truncated copy is left behind.
            if (file.exists()) {
                file.delete();
            }
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public static String readFileText(String path) {
        File file = new File(path);
        // Stays empty when the file is missing or cannot be read.
        String ret = "";
        try (FileInputStream stream = new FileInputStream(file)) {
            ret = FileIoUtils.readStream(stream);
            stream.close();
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return ret;
    }

    public static String readStream(InputStream is) throws Exception {
        BufferedReader bis = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        String line = null;
        // Each line gets a "\n", so "\r\n" endings become "\n" and non-empty output ends with a
        // newline, e.g. "a\r\nb" yields "a\nb\n". Closing the reader also closes the stream passed
        // in.
        while ((line = bis.readLine()) != null) {
            builder.append(line);
            builder.append("\n");
        }
        bis.close();
        return builder.toString();
    }
}
