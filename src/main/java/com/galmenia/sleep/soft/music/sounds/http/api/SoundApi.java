/*
 * Declares six content requests. Each takes a Callback2 typed to the bean it yields, a tag string
 * and a parameter map. In SoundApiImpl each request posts the map to its own endpoint, parses the
 * reply into that bean, and reports either the non-null bean to onSuccess or an exception to
 * onError.
 */
package com.galmenia.sleep.soft.music.sounds.http.api;

import com.galmenia.sleep.soft.music.sounds.bean.CourseFeatureBean;
import com.galmenia.sleep.soft.music.sounds.bean.CourseFeatureDetailBean;
import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectListBean;
import com.galmenia.sleep.soft.music.sounds.bean.ResultTopListBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundListBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixDataBean;
import com.galmenia.sleep.soft.music.sounds.http.callback.Callback2;

import java.util.Map;

public interface SoundApi {
    void getSounds(Callback2<SoundListBean> callback, String tag,
                   Map<String, Object> params);

    void getTopList(Callback2<ResultTopListBean> callback, String tag,
                    Map<String, Object> params);

    void getFeatures(Callback2<CourseFeatureBean> callback, String tag,
                     Map<String, Object> params);

    void getFeatureDetail(Callback2<CourseFeatureDetailBean> callback, String tag,
                          Map<String, Object> params);

    void getSubjects(Callback2<CourseSubjectListBean> callback, String tag,
                     Map<String, Object> params);

    void getMixData(Callback2<SoundMixDataBean> callback, String tag,
                    Map<String, Object> params);
}
