/*
 * Downloads a URL with OkHttp into the save directory and reports progress and outcome. download
 * marks the URL as in progress and enqueues the request. On a response, it hands the body to an
 * AsyncTask on a ten-thread pool, which streams it through saveResponse into a temporary file and
 * then renames it. The per-call DownloadCallback gets progress and the result, and every
 * registered DownloadListener is told when each attempt ends. ensureSaveDir resolves the save
 * directory lazily and caches it in a static field that DownloadFiles also reads through
 * getSaveDir.
 */
package com.galmenia.sleep.soft.music.sounds.manager.downloadmanager;

import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadHelper {

    public final static int TYPE_VIDEO = 0;
    public final static int TYPE_MUSIC = 1;
    private static final String TAG = "DownloadHelper";
    private final static String DIR_NAME = "/SLEEP_MUSIC/";
    private static DownloadHelper instance;
    private static String saveDir;
    /**
     * Ten threads let up to ten saves run at once; executeOnExecutor with this pool bypasses
     * AsyncTask's default serial executor.
     */
    private static final Executor SAVE_EXECUTOR = Executors.newFixedThreadPool(10);
    /**
     * Read and write timeouts limit each gap in the transfer, not the whole download, so a large
     * file can take longer than two minutes.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES).readTimeout(2, TimeUnit.MINUTES).writeTimeout(2, TimeUnit.MINUTES).build();
    private List<String> downloadedNames = new CopyOnWriteArrayList<>();
    /**
     * Keyed by URL, since download marks and unmarks the url. Copy-on-write lists let OkHttp, pool
     * and main threads read and change these without locking.
     */
    private List<String> downloadingNames = new CopyOnWriteArrayList<>();
    private List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static DownloadHelper getInstance() {

        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    private DownloadHelper() {

    }

    /**
     * Returns as soon as the call is enqueued. The url stays in downloadingNames until onFailure
     * or onDownloadFinished removes it, so isDownloading(url) is true through both transfer and
     * save. downloadCallback may be null.
     */
    public void download(@NonNull final String url, @NonNull final String fileName, final DownloadCallback downloadCallback, final int type) {
        markDownloading(url);
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            // OkHttp calls this on its own background thread, so here the callback and listeners
            // run off the main thread, unlike on the save path.
            @Override
            public void onFailure(Call call, IOException e) {

                if (downloadCallback != null) {
                    downloadCallback.onError(new Throwable(e));
                }
                unmarkDownloading(url);
                if (listeners != null) {
                    for (DownloadListener downloadListener : listeners) {
                        downloadListener.onFailure2();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // onResponse also runs on an OkHttp thread. The save is moved to SAVE_EXECUTOR,
                // while AsyncTask delivers onProgressUpdate and onPostExecute on the main thread.
                new AsyncTask<Void, Integer, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return runDownload(voids);
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        onDownloadFinished(aBoolean);
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        updateProgress(values);
                    }

                    protected Boolean runDownload(Void... voids) {
                        return saveResponse(response, fileName, new ProgressListener() {
                            @Override
                            public void onProgress(float progress) {
                                // The cast truncates to a whole percent: 2048 of 8192 bytes gives
                                // 25.0, which is published as 25 and reaches updateProgress on the
                                // main thread.
                                publishProgress((int) progress);
                            }
                        }, type);
                    }

                    protected void updateProgress(Integer... values) {
                        super.onProgressUpdate(values);
                        if (downloadCallback != null) {
                            // DownloadCallback inherits onProgress(float) from ProgressListener,
                            // so the int percent is widened back to a float.
                            downloadCallback.onProgress(values[0]);
                        }
                    }

                    protected void onDownloadFinished(Boolean success) {
                        // Unmarked before notifying, so a callback that starts the same url again
                        // gets a fresh mark that is not removed afterwards.
                        unmarkDownloading(url);
                        if (downloadCallback != null) {
                            if (success) {
                                downloadCallback.onSuccess();
                            } else {
                                downloadCallback.onError(new Throwable("Save File Failure"));
                            }
                        }
                        if (listeners != null) {
                            for (DownloadListener downloadListener : listeners) {
                                downloadListener.onSuccess();
                            }
                        }
                    }
                }.executeOnExecutor(SAVE_EXECUTOR, new Void[]{});
            }
        });
    }

    /**
     * Returns true only if the response is 2xx, the save directory exists, every byte is written
     * without an IOException, and the final rename succeeds.
     */
    private boolean saveResponse(Response response, String fileName, ProgressListener progressListener, int type) {
        if (response == null || response.body() == null) return false;
        if (!response.isSuccessful()) {
            response.close();
            return false;
        }
        // This also sets saveDir, which getSaveDir reads below to build both the temporary and the
        // final path.
        if (ensureSaveDir() == false) {
            response.close();
            return false;
        }
        bbase.log(TAG, "save file name: " + fileName);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // Written to a temporary file, renamed once complete
            fos = new FileOutputStream(getSaveDir() + fileName + ".download");
            byte[] buf = new byte[4096];
            int len = 0;
            long current = 0;
            // contentLength() is -1 when the length is unknown; progress is then not reported.
            long totalLength = response.body().contentLength();
            while ((len = is.read(buf)) != -1) {
                current += len;
                fos.write(buf, 0, len);
                if (progressListener != null && totalLength > 0) {
                    // The 1f factor makes the division floating point; long division would give 0
                    // until the last byte.
                    progressListener.onProgress(1f * current / totalLength * 100);
                }
            }
            fos.flush();

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            // The finally block still closes both streams after this return.
            return false;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        bbase.log(TAG, "save finish: " + fileName);
        // renameTo's boolean is the method's result. For name rain.mp3, <dir>rain.mp3.download
        // becomes <dir>rain.mp3, so the final name appears only after the whole body is written.
        return new File(getSaveDir() + fileName + ".download").renameTo(new File(getSaveDir() + fileName));
    }

    /**
     * Tries SLEEP_MUSIC on external storage first, then the same folder name under the app's files
     * directory. An existing directory counts as success. mkdir creates only the last level, so
     * the parent must already exist. On success saveDir gets the path with a trailing '/'. If both
     * attempts fail, saveDir keeps its previous value and the method returns false.
     */
    public static boolean ensureSaveDir() {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + DIR_NAME);
        boolean createSuccess;
        if (!mediaStorageDir.isDirectory() && !mediaStorageDir.mkdir())
            createSuccess = false;
        else
            createSuccess = true;
        if (createSuccess) {
            saveDir = mediaStorageDir.getPath() + "/";
            return true;
        }
        mediaStorageDir = new File(bbase.getContext().getFilesDir() + DIR_NAME);
        if (!mediaStorageDir.isDirectory() && !mediaStorageDir.mkdir())
            createSuccess = false;
        else
            createSuccess = true;
        if (createSuccess) {
            saveDir = mediaStorageDir.getPath() + "/";
            return true;
        }
        return false;
    }

    /**
     * Resolves only while saveDir is null or empty; after that the cached path is returned without
     * checking the folder again.
     */
    public String getSaveDir() {
        if (TextUtils.isEmpty(saveDir)) {
            ensureSaveDir();
        }
        return saveDir;
    }

    public void markDownloading(String url) {
        // Skipping duplicates keeps one entry per url, so the single remove in unmarkDownloading
        // clears it.
        if (downloadingNames.contains(url)) {
            return;
        }
        downloadingNames.add(url);
    }

    public void unmarkDownloading(String url) {
        downloadingNames.remove(url);
    }

    /**
     * Forgets every in-progress mark. Transfers already running continue, and their later unmark
     * calls find nothing to remove.
     */
    public void clearDownloading() {
        downloadingNames.clear();
    }

    public boolean isDownloaded(String md5) {
        return downloadedNames.contains(md5);
    }

    public boolean isDownloading(String url) {
        return downloadingNames.contains(url);
    }

    public void addListener(final DownloadListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
            }
            listeners.add(listener);
        }
    }

    public void removeListener(final DownloadListener listener) {

        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }

    }

    public void clearListeners() {
        // Removing while iterating works here because a CopyOnWriteArrayList iterator walks a
        // snapshot.
        for (DownloadListener downloadListener : listeners) {
            listeners.remove(downloadListener);
        }
    }

    /**
     * Returns the live list, so a caller who changes it changes who gets notified.
     */
    public List<DownloadListener> getListeners() {
        return listeners;
    }

    private interface ProgressListener {
        public void onProgress(float percent);
    }

    /**
     * Broadcast hooks for every download: onFailure2 follows a network failure, and onSuccess
     * follows the end of the save step.
     */
    public interface DownloadListener {
        public void onSuccess();

        public void onFailure2();
    }

    /**
     * Per-call hooks. onProgress receives whole percents from 0 to 100, and only when the body
     * length is known. onError gets the IOException wrapped in a Throwable, or a "Save File
     * Failure" message when the save returns false.
     */
    public interface DownloadCallback extends ProgressListener {

        public void onSuccess();

        public void onError(Throwable throwable);
    }

}
