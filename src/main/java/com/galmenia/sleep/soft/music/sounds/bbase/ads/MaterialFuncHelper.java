/*
 * Maps sound categories to lists of ad tag numbers for a given ad tag. requestFunData first reads
 * a JSON array saved in a file named after the tag. If the file has content, it is parsed and
 * delivered at once while a network request refreshes the file. If not, the network result is both
 * delivered and written. processInfoList turns the array text into the map.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.ResponseCallback;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadHelper;
import com.galmenia.sleep.soft.music.sounds.utils.Callback2;
import com.galmenia.sleep.soft.music.sounds.utils.FileIoUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialFuncHelper {
    public static final String TAG = "MaterialFuncHelper";

    private static final String FILE_TAIL = ".func";

    public static final String SEPARATOR = ",";

    private static final String SOUND_CATEGORY = "sound_category";
    private static final String SOUND_CATEGORY_AD = "sound_category_ad";

    private static MaterialFuncHelper sInstance;

    private MaterialFuncHelper(){

    }

    /**
     * Lazily created singleton with double-checked locking.
     */
    public static MaterialFuncHelper getInstance(){
        if (sInstance == null){
            synchronized (MaterialFuncHelper.class){
                if (sInstance == null){
                    sInstance = new MaterialFuncHelper();
                }
            }
        }
        return sInstance;
    }

    public void requestFunData(int adTag, Callback2<Map<String,List<Integer>>> callBack){
        // Empty text is dropped, so the callback is only ever called with content.
        request(adTag, info -> {
            if (!TextUtils.isEmpty(info)){
                callBack.call(processInfoList(info));
            }
        });
    }

    private void request(int adTag, Callback2<String> loadCallBack){
        // Read from the same directory writeToDownloads saves into.
        String content = FileIoUtils.readFileText(DownloadHelper.getInstance().getSaveDir() + getFileName(adTag));
        if (!TextUtils.isEmpty(content)){
            loadCallBack.call(content);
            // The refresh passes a null callback, so the new data is only saved to the file and
            // the caller sees it on a later call.
            requestData(adTag,null);
        }else {
            requestData(adTag, loadCallBack);
        }
    }

    @Nullable
    private Map<String, List<Integer>> processInfoList(String content) {
        Map<String, List<Integer>> mFunDataArray = null;
        try {
            if (TextUtils.isEmpty(content)){
                return null;
            }
            // For example, [{"sound_category":"rain","sound_category_ad":"3, 5"}] gives rain → [3,
            // 5]; objects missing either field are skipped.
            mFunDataArray = new HashMap<>();
            JSONArray infoArray = new JSONArray(content);
            int len = infoArray.length();

            for (int i = 0; i < len; i ++){
                // A non-object element throws ClassCastException, and a non-numeric tag throws
                // NumberFormatException. Both are caught below.
                JSONObject obj = (JSONObject) infoArray.get(i);
                String fun = obj.optString(SOUND_CATEGORY);
                String tags = obj.optString(SOUND_CATEGORY_AD);

                if (!TextUtils.isEmpty(fun) && !TextUtils.isEmpty(tags)){
                    List<Integer> funs = mFunDataArray.get(fun);
                    if (funs == null){
                        funs = new ArrayList<>();
                        mFunDataArray.put(fun,funs);
                    }
                    String[] tagArray = tags.split(SEPARATOR);

                    for (String tag : tagArray){
                        funs.add(Integer.parseInt(tag.trim()));
                    }


                    // The list is cleared and refilled, so when two objects share a category, the
                    // later object's tags replace the earlier ones instead of adding to them.
                    funs.clear();

                    for (String tag : tagArray){
                        funs.add(Integer.parseInt(tag.trim()));
                    }

                }
            }
            return mFunDataArray;
        } catch (JSONException | NumberFormatException | ClassCastException e) {
            // On a JSON or parse error the map built so far is returned, possibly partly filled.
            ThrowableExtension.printStackTrace(e);
        }
        return mFunDataArray;
    }

    private void requestData(int adTag, Callback2<String> loadCallBack) {
        bbase.network().requestFuncData(adTag, new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                bbase.log(TAG,"Request data error " + adTag);
                ThrowableExtension.printStackTrace(e);
            }

            @Override
            public void onResponse(int i, String s) {
                bbase.log(TAG,"Request data success " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    // A missing info_list key or a non-array value throws and is caught below, so
                    // nothing is delivered or written.
                    JSONArray infoArray = (JSONArray)json.get("info_list");
                    if (infoArray == null || TextUtils.isEmpty(infoArray.toString())){
                        return;
                    }
                    String content = infoArray.toString();
                    bbase.log(TAG,content);
                    if (loadCallBack != null){
                        loadCallBack.call(content);
                    }
                    // The file is written after the callback runs, under the same name that
                    // request reads.
                    FileIoUtils.writeToDownloads(content,getFileName(adTag));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    private String getFileName(int adTag) {
        // Ad tag 12 gives 12.func.
        return adTag + FILE_TAIL;
    }
}
