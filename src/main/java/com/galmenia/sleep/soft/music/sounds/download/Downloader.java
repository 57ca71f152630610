/*
 * Starts an HTTP download into "<filePath>.temp" through DownloadTask. After the first chunk
 * lands, it hands the temp file and task to a FileDownloader on its own thread and passes that
 * result to the CompleteListener. start2 returns a Downloader handle at once. pause and stop reach
 * the FileDownloader only after the listener has stored it.
 */
package com.galmenia.sleep.soft.music.sounds.download;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Downloader {

    /**
     * Set by this instance's start listener once its task has written data.
     */
    private volatile FileDownloader downloader;


    private Downloader(FileDownloader fileDownloader) {
        downloader = fileDownloader;
    }

    public static Downloader start2(final String urlDownload, final String filePath, final String name, final CompleteListener listener) {
        // Each call builds a fresh pool; because core threads may time out, its threads end after
        // 10 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 50, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(100));
        executor.allowCoreThreadTimeOut(true);
        final DownloadTask task = new DownloadTask(filePath, urlDownload);
        final Downloader instance = new Downloader(null);
        // Once the first bytes are written, process the growing temp file on a separate thread
        task.setStartListener(new DownloadTask.StartListener() {
            @Override
            public void onDownloadStarted() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Running on a new thread lets the listener return at once, so the
                        // download loop keeps writing while execute runs here.
                        FileDownloader fileDownloader = new FileDownloader(new File(filePath + ".temp"), task);
                        instance.downloader = fileDownloader;
                        fileDownloader.setActive(true);
                        fileDownloader.setName(name);
                        fileDownloader.execute();
                        listener.onComplete(fileDownloader.getResult());
                    }
                }).start();

            }
        });
        task.executeOnExecutor(executor, new String[0]);
        return instance;
    }

    public void pause(){
        // The volatile field is read once, so the null check and the call use the same object.
        FileDownloader current = downloader;
        if (current != null) {
            current.setActive(false);
        }
    }

    public void stop(){
        // Stays null until this task has written its first chunk.
        if (downloader != null) {

            downloader.stop();
        }
    }

    public interface CompleteListener {
        void onComplete(String result);
    }
}
