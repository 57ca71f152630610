/*
 * Reads the bundled raw resource R.raw.player as UTF-8 text and returns it whole, or an empty
 * string on failure.
 */
package vip.frendy.ytplayer.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import vip.frendy.ytplayer.R;

public class RawResourceReader {
    public static String readRawText(Context context) {
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.player);
            InputStreamReader inputreader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader reader = new BufferedReader(inputreader);
            StringBuilder text = new StringBuilder("");
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline back.
                text.append(line).append("\n");
            }
            inputStream.close();

            return text.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        }
    }
}
