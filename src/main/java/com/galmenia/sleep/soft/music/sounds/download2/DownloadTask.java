/*
 * Downloads a URL into a ".temp" file next to the target path on an AsyncTask background thread,
 * then renames it to the target path on the main thread once the byte count matches the reported
 * length. Each run resumes from the temp file's current size with an HTTP Range header. The
 * listener is called once, when the first chunk has been written. updateStatus is polled from
 * outside, comparing the fields download keeps updating.
 */
package com.galmenia.sleep.soft.music.sounds.download2;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Void> {
    private ProgressListener listener;
    private String filePath;
    /**
     * Counts only bytes written in this run, not those already in the temp file, so it matches
     * totalLength, which for a 206 reply is the length of the remaining part.
     */
    private int downloaded = 0;
    /**
     * Never changed here; the caller must store the previous downloaded value between updateStatus
     * calls.
     */
    public int lastDownloaded = 0;
    public int status = -1;
    /**
     * Stays -1 until a 200 or 206 reply arrives, and also when the server reports no length.
     */
    int totalLength = -1;
    private String url;


    @Override
    protected Void doInBackground(String... strings) {
        // download reads the URL from the field set in the constructor, so the execute arguments
        // are not used.
        download(strings);
        return null;
    }

    public interface ProgressListener {
        void onProgress();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onDownloadFinished(aVoid);
    }

    public DownloadTask(String path, String url) {
        this.filePath = path;
        this.url = url;
    }

    // 3: complete, 1: progressed since the last check, 2: no progress, 4: length unknown
    public boolean updateStatus() {
        // Completion is checked first. With totalLength 1000 and downloaded 1000 the status is 3
        // even without new bytes. Before any reply, -1 against 0 falls through to 4.
        this.status = -1;
        if (this.totalLength == this.downloaded) {
            this.status = 3;
        } else if (this.downloaded > this.lastDownloaded) {
            this.status = 1;
            return true;
        } else if (this.totalLength == -1) {
            this.status = 4;
        } else if (this.downloaded <= this.lastDownloaded) {
            this.status = 2;
        }
        return false;
    }

    protected Void download(String... strings) {
        try {
            File f = new File(this.filePath + ".temp");
            // This is 0 if the file is absent. With 4096 bytes on disk the header becomes
            // "bytes=4096-".
            long fileSize = f.length();
            // Append mode, so the resumed bytes follow the stored ones.
            FileOutputStream fos = new FileOutputStream(f, true);
            BufferedInputStream bis = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
                // resume after the bytes already in the temp file
                connection.setRequestProperty("Range", "bytes=" + fileSize + "-");
                connection.connect();
                // Any other code, such as a refused range, leaves the file untouched and
                // totalLength at -1.
                if (connection.getResponseCode() == 200 || connection.getResponseCode() == 206) {
                    if (connection.getResponseCode() == 200 && fileSize > 0) {
                        // The full body was sent, so the stored part is replaced rather than extended.
                        fos.close();
                        fos = new FileOutputStream(f, false);
                    }
                    this.totalLength = connection.getContentLength();
                    bis = new BufferedInputStream(connection.getInputStream());
                    byte[] data = new byte[65536];
                    boolean gotFirstData = false;
                    long total = 0;
                    while (true) {
                        int count = bis.read(data);
                        if (count == -1) {
                            break;
                        }
                        fos.write(data, 0, count);
                        // Flushing each chunk keeps the temp file on disk in step with the
                        // downloaded count.
                        fos.flush();
                        if (!gotFirstData) {
                            // Runs on the background thread, and only before the first write has
                            // been reported.
                            if (this.listener != null) {
                                this.listener.onProgress();
                            }
                            gotFirstData = true;
                        }
                        total += count;
                        downloaded = this.downloaded + count;
                        Log.w("download", (this.downloaded / 1024) + "kb of " + (this.totalLength / 1024) + "kb");
                    }
                } else {
                    Log.e("warning", " response is not http_ok");
                }
            } catch (MalformedURLException e2) {
                e2.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onDownloadFinished(Void aVoid) {
        super.onPostExecute(aVoid);
        // If the length was unknown or the transfer stopped early, the counts differ and the temp
        // file keeps its name.
        if (this.downloaded == this.totalLength) {
            File f = new File(this.filePath + ".temp");
            if (f.exists()) {
                f.renameTo(new File(this.filePath));
            }
        }
    }

    /**
     * Must be set before execution starts, or the first-chunk callback is missed.
     */
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
