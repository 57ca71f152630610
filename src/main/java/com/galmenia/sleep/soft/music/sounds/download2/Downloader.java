package com.galmenia.sleep.soft.music.sounds.download2;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Starts downloads; a downloader instance keeps no state of its own and works through the static
 * worker field.
 */
public class Downloader {
    /**
     * Static, so every instance shares it, and each download that gets data replaces it. cancel()
     * therefore reaches only the most recently created worker.
     */
    private static DownloadWorker worker;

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
        final DownloadTask task = new DownloadTask(path, url);
        task.setListener(new DownloadTask.ProgressListener() {
            @Override
            public void onProgress() {
                // Runs the worker on its own thread so the download loop that fires this callback
                // keeps reading.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Downloader.worker = new DownloadWorker(new File(path + ".temp"), task);
                        Downloader.worker.setEnabled(true);
                        Downloader.worker.setExpected(expected);
                        Downloader.worker.process();
                        listener.onFinished(Downloader.worker.getResult());
                    }
                }).start();
            }
        });
        task.executeOnExecutor(executor, new String[0]);
        // The worker is assigned later on another thread, so here the field holds null or a worker
        // from an earlier call.
        return new Downloader(worker);
    }

    public void cancel() {
        if (worker != null) {
            worker.stop();
        }
    }
}
