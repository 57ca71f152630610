/*
 * Downloads a URL into "<filePath>.temp" on an AsyncTask background thread and resumes from the
 * temp file's current length with an HTTP Range request. Once the byte count matches the response
 * length, it renames the temp file to filePath on the main thread. doInBackground runs download,
 * which sets downloaded and totalLength and fires StartListener after the first chunk;
 * finishDownload then reads those fields. refreshStatus derives downloadStatus from the same
 * counters and savedOffset.
 */
package com.galmenia.sleep.soft.music.sounds.download;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask {


    /**
     * Called on the background thread once per run, right after the first chunk is written and
     * flushed.
     */
    private StartListener startListener;

    //定义常量
    //--任务的初始状态--
    public int downloadStatus = -1;
    //--任务继续
    public static final int STATUS_CONTINUE = 1;
    //--任务暂停
    public static final int STATUS_PAUSED = 2;
    //--任务结束
    public static final int STATUS_COMPLETE = 3;
    //--未知
    public static final int STATUS_UNKNOWN = 4;

    //断点的保存值
    public int savedOffset = 0;
    //--已经下载的文件大小
    private int downloaded = 0;
    //文件总大小
    int totalLength = -1;

    //下载路径
    private String url;
    //文件保存路径
    private String filePath;


    @Override
    protected Object doInBackground(Object[] params) {
        return download();
    }

    @Override
    protected void onPostExecute(Object o) {
        finishDownload((Void) o);
    }

    public DownloadTask(String filePath, String utlDownload) {
        this.filePath = filePath;
        this.url = utlDownload;
    }


    /**
     * 更新下载状态
     */
    public boolean refreshStatus() {
        // The checks run in order, so a finished download wins: totalLength 500 and downloaded 500
        // give COMPLETE; downloaded 300 and savedOffset 200 give CONTINUE; totalLength -1 with
        // both counters at 0 gives UNKNOWN. Only CONTINUE returns true.
        downloadStatus = -1;
        boolean flag = false;
        if (totalLength == downloaded) {
            downloadStatus = STATUS_COMPLETE;
        } else if (downloaded > savedOffset) {
            downloadStatus = STATUS_CONTINUE;
            flag = true;
        } else if (totalLength == -1) {
            downloadStatus = STATUS_UNKNOWN;
        } else if (downloaded <= savedOffset) {
            downloadStatus = STATUS_PAUSED;
        }
        return flag;
    }

    protected Void download(String... params) {

        File tempFile = new File(filePath + ".temp");
        // This local shadows the field. It holds the bytes already on disk and sets the Range
        // start, while the field counts only bytes read in this run.
        long downloaded = tempFile.length();
        FileOutputStream outputStream;
        BufferedInputStream inputStream = null;
        try {
            outputStream = new FileOutputStream(tempFile, true);

            try {
                URL url = new URL(this.url);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // Resume from the bytes already stored in the temp file
                conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
                conn.connect();
                // Any other status logs and returns, and the finally block below still closes the
                // output stream.
                if (conn.getResponseCode() == 200 || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    // For a 206 this Content-Length covers only the requested range, matching the
                    // per-run field; it is -1 when the server sends no length.
                    this.totalLength = conn.getContentLength();
                    // A 200 to a ranged request carries the whole body, so the file is reopened
                    // truncated rather than appended to.
                    if (conn.getResponseCode() == 200 && downloaded > 0) {
                        outputStream.close();
                        outputStream = new FileOutputStream(tempFile, false);
                    }
                    inputStream = new BufferedInputStream(conn.getInputStream());

                } else {
                    Log.e("warning", " response is not http_ok");
                    return null;
                }

                boolean isFirst = false;
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, n);
                    outputStream.flush();
                    if (!isFirst) {
                        isFirst = true;
                        if (startListener != null)
                            startListener.onDownloadStarted();
                    }
                    this.downloaded += n;
                    Log.w("download", "" + this.downloaded / 1024 + "kb" + " of " + totalLength / 1024 + "kb");
                }


            } catch (MalformedURLException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

            }


        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    protected void finishDownload(Void v) {
        super.onPostExecute(v);
        // A run that stopped early leaves the .temp file for the next run to resume. With no known
        // length (-1) the counter, which starts at 0, never matches.
        if (downloaded == totalLength) {
            File file = new File(filePath + ".temp");
            if (file.exists()) {
                file.renameTo(new File(filePath));
            }
        }
    }

    public StartListener getStartListener() {
        return startListener;
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getSavedOffset() {
        return savedOffset;
    }

    public void setSavedOffset(int savedOffset) {
        this.savedOffset = savedOffset;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public interface StartListener {
        void onDownloadStarted();
    }


}
