package com.galmenia.sleep.soft.music.sounds.download2;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Starts downloads; each downloader instance holds the worker of its own download.
 */
public class Downloader {
    /**
     * Set once this instance's download gets data. cancel() reaches only this download's worker.
     */
    private volatile DownloadWorker worker;

    public interface FinishListener {
        void onFinished(String str);
    }

    private Downloader(DownloadWorker lfileDownloader) {
        worker = lfileDownloader;
    }

    public static Downloader start2(final String url, final String path, final String expected, final FinishListener listener) {
        // A new pool is made on every call: 10 core threads, up to 50, extra threads idle out
        // after 10 s, and the queue holds 100 tasks.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 50, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque(100));
        executor.allowCoreThreadTimeOut(true);
        final Downloader downloader = new Downloader(null);
        final DownloadTask task = new DownloadTask(path, url);
        task.setListener(new DownloadTask.ProgressListener() {
            @Override
            public void onProgress() {
                // Runs the worker on its own thread so the download loop that fires this callback
                // keeps reading.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final DownloadWorker w = new DownloadWorker(new File(path + ".temp"), task);
                        downloader.worker = w;
                        w.setEnabled(true);
                        w.setExpected(expected);
                        w.process();
                        listener.onFinished(w.getResult());
                    }
                }).start();
            }
        });
        task.executeOnExecutor(executor, new String[0]);
        // The worker is assigned later on another thread, so here the field still holds null.
        return downloader;
    }

    public void cancel() {
        if (worker != null) {
            worker.stop();
        }
    }
}
