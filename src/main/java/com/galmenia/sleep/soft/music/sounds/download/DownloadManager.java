/*
 * Downloads files over HTTP into a shared directory, tracks which URLs are in flight and notifies
 * listeners when a download ends. download marks the URL and queues an OkHttp call. The response
 * then goes to an AsyncTask on saveExecutor, whose background step runs saveResponse while
 * progress and the final result come back through onProgressUpdate and onPostExecute. saveResponse
 * streams to a name.download file and renames it when complete. prepareDirectory picks external
 * storage, else the app's files directory, and stores the choice in the static saveDir read by
 * getSaveDir and DownloadFiles.
 */
package com.galmenia.sleep.soft.music.sounds.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    /**
     * Static and shared by all callers; set only by prepareDirectory, always ending in "/", so
     * names are appended directly.
     */
    private static String saveDir;

    private OkHttpClient httpClient;

    private List<String> pendingUrls = new CopyOnWriteArrayList<>();
    /**
     * URLs with a request or save under way, read and written from OkHttp threads, save threads
     * and callers of isDownloading; copy-on-write lets these iterate and modify without locking.
     */
    private List<String> downloadingUrls = new CopyOnWriteArrayList<>();
    /**
     * The shown code only ever adds to this list.
     */
    private List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Runs the AsyncTask saves, so up to ten responses can be written to disk at the same time.
     */
    private static final ExecutorService saveExecutor = Executors.newFixedThreadPool(10);

    private static DownloadManager instance;

    public interface DownloadListener {
        void onDownloadFinished();

        void onDownloadFailed();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    public interface DownloadCallback extends ProgressListener {
        void onSuccess();

        void onError(Throwable e);
    }

    private interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * Returns at once; callback (which may be null) and listeners fire later. type is handed on to
     * saveResponse unchanged.
     */
    public void download(final String url, final String fileName, final DownloadCallback callback, final int type) {
        // Marked before the call is queued, so isDownloading reports true immediately.
        markDownloading(url);
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: the callback gets the IOException wrapped, the URL is unmarked,
                // then each listener gets onDownloadFailed.
                if (callback != null) {
                    callback.onError(new Throwable(e));
                }

                unmarkDownloading(url);

                if (listeners != null) {
                    for (DownloadListener item : listeners) {
                        item.onDownloadFailed();
                    }
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on a saveExecutor thread; AsyncTask delivers onProgressUpdate
                // and onPostExecute on the main thread.
                new AsyncTask<Void, Integer, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return saveInBackground();
                    }

                    protected Boolean saveInBackground() {
                        return saveResponse(response, fileName, new ProgressListener() {
                            @Override
                            public void onProgress(float progress) {
                                // The percentage is truncated, so 37.9 is published as 37.
                                publishProgress((int) progress);
                            }
                        }, type);
                    }

                    @Override
                    protected void onProgressUpdate(Integer... progress) {
                        publishUpdate(progress);
                    }

                    protected void publishUpdate(Integer... progress) {
                        super.onProgressUpdate(progress);
                        if (callback != null) {
                            callback.onProgress(progress[0]);
                        }
                    }


                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        finishSave(aBoolean);
                    }

                    protected void finishSave(Boolean result) {
                        // Unmarked before any callback, so code reacting to the result already
                        // sees isDownloading false. Listeners get onDownloadFinished after both a
                        // successful and a failed save; only network failures reach
                        // onDownloadFailed.
                        unmarkDownloading(url);
                        if (callback != null) {
                            if (result) {
                                callback.onSuccess();
                            }else {
                                callback.onError(new Throwable("Save File Failure"));
                            }
                        }
                        if (listeners != null) {
                            for (DownloadListener item : listeners) {
                                item.onDownloadFinished();
                            }
                        }
                    }
                }.executeOnExecutor(saveExecutor, new Void[0]);
            }
        });
    }

    /**
     * Returns true only when the whole body was copied and the .download file was renamed to its
     * final name; each early return closes the body first.
     */
    private boolean saveResponse(Response  response, String fileNames, ProgressListener progressListener, int type) {
        if (response == null || response.body() == null || !response.isSuccessful()) {
            if (response != null && response.body() != null) {
                response.body().close();
            }
            return false;
        }

        // Run on every save, so the directory is chosen afresh each time.
        if (!prepareDirectory()) {
            response.body().close();
            return false;
        }

        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            String savePath;
            savePath = fileNames;
            bbase.log("DownloadHelper", "save file name: " + savePath);

            inputStream = response.body().byteStream();

            // Written to a temporary file first, renamed once complete
            outputStream = new FileOutputStream(getSaveDir() + savePath + ".download");

            final byte[] buffer = new byte[4096];

            long downloaded = 0;
            int count = 0;

            // -1 when the server sends no length; progress is then skipped by the > 0 check.
            final long finalLength = response.body().contentLength();

            while ((count = inputStream.read(buffer)) != -1) {
                downloaded += count;
                outputStream.write(buffer, 0, count);
                if (progressListener != null && finalLength > 0) {

                    // Multiplying by 1.0f makes the division float: 2048 of 8192 bytes gives 0.25
                    // * 100 = 25.0, where long division would give 0.
                    progressListener.onProgress(downloaded * 1.0f / finalLength * 100);
                }
            }

            outputStream.flush();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        bbase.log("DownloadHelper", "save finish: " + fileNames);

        // The rename result is the method's result, so a file still named .download is never
        // reported as saved.
        return new File(getSaveDir() + fileNames + ".download").renameTo(new File(getSaveDir() + fileNames));
    }

    /**
     * Tries SLEEP_MUSIC under external storage, then under the app's internal files directory;
     * mkdir creates only that last folder. Returns false, leaving saveDir unchanged, when neither
     * exists or can be created.
     */
    public static boolean prepareDirectory() {
        File videoDir = new File(Environment.getExternalStorageDirectory() + "/SLEEP_MUSIC/");
        boolean canWriteExternal = videoDir.isDirectory() || videoDir.mkdir();
        if (canWriteExternal) {
            saveDir = videoDir.getPath() + "/";
        } else {
            videoDir = new File(bbase.getContext()
                    .getFilesDir() + "/SLEEP_MUSIC/");
            boolean canWriteInternal = videoDir.isDirectory() || videoDir.mkdir();
            if (canWriteInternal) {
                saveDir = videoDir.getPath() + "/";
            } else {
                return false;
            }
        }

        return true;
    }

    public String getSaveDir() {
        // Chooses the directory lazily when none has been set yet.
        if (TextUtils.isEmpty(saveDir)) {
            prepareDirectory();
        }

        return saveDir;
    }

    public void markDownloading(String url) {
        // Keeps each URL at most once, so a single unmarkDownloading clears it.
        if (!downloadingUrls.contains(url)) {
            downloadingUrls.add(url);
        }
    }

    public void unmarkDownloading(String url) {
        downloadingUrls.remove(url);
    }

    public boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }

    public void addListener(DownloadListener listener) {
        // Null is ignored; the same listener added twice is notified twice.
        if (listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        listeners.add(listener);
    }
}
