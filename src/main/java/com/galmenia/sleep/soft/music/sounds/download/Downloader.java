package com.galmenia.sleep.soft.music.sounds.download;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Starts a DownloadTask and, once its first bytes are written, runs a FileDownloader over the
 * ".temp" file on a new thread.
 */
public class Downloader {

    /**
     * Static, so every Downloader shares it; each start listener that fires replaces it.
     */
    private static FileDownloader downloader;


    private Downloader(FileDownloader fileDownloader) {
        downloader = fileDownloader;
    }

    public static Downloader start2(final String urlDownload, final String filePath, final String name, final CompleteListener listener) {
        // Each call builds its own pool: 10 core threads, up to 50, idle extras kept 10 seconds,
        // queue of 100.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 50, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(100));
        final DownloadTask task = new DownloadTask(filePath, urlDownload);
        // Once the first bytes are written, process the growing temp file on a separate thread
        task.setStartListener(new DownloadTask.StartListener() {
            @Override
            public void onDownloadStarted() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloader = new FileDownloader(new File(filePath + ".temp"), task);
                        downloader.setActive(true);
                        downloader.setName(name);
                        downloader.execute();
                        // Runs on the worker thread, not the UI thread.
                        listener.onComplete(downloader.getResult());
                    }
                }).start();

            }
        });
        task.executeOnExecutor(executor, new String[0]);
        return new Downloader(downloader);
    }

    public void pause(){
        downloader.execute();
    }

    public void stop(){
        // Stays null until some task has written its first chunk.
        if (downloader != null) {

            downloader.stop();
        }
    }

    public interface CompleteListener {
        void onComplete(String result);
    }
}
