/*
 * Implements SoundApi on BaseHttpClient. Each method builds a POST from the caller's map with
 * newPostBuilder and passes it to sendAndParse together with a bean class and the tag. The
 * ResultCallback it gets back is adapted to the caller's Callback2. The six methods differ only in
 * URL and bean type, and all follow the null rules of getSounds.
 */
package com.galmenia.sleep.soft.music.sounds.http.api;

import com.galmenia.sleep.soft.music.sounds.bean.CourseFeatureBean;
import com.galmenia.sleep.soft.music.sounds.bean.CourseFeatureDetailBean;
import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectListBean;
import com.galmenia.sleep.soft.music.sounds.bean.ResultTopListBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundListBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixDataBean;
import com.galmenia.sleep.soft.music.sounds.http.BaseHttpClient;
import com.galmenia.sleep.soft.music.sounds.http.SMException;
import com.galmenia.sleep.soft.music.sounds.http.callback.Callback2;
import com.galmenia.sleep.soft.music.sounds.http.callback.ResultCallback;

import java.util.Map;

public class SoundApiImpl extends BaseHttpClient implements SoundApi {

    /**
     * Posts to the conf URL and parses a SoundListBean. A null callback does not stop the request;
     * its outcome is simply discarded. A null parsed bean becomes onError with a new SMException,
     * so onSuccess never receives null.
     */
    @Override
    public void getSounds(final Callback2<SoundListBean> callback, String tag, Map<String, Object> object) {
        sendAndParse(newPostBuilder(getConfUrl(), object).build(), SoundListBean.class, new ResultCallback<SoundListBean>() {
            @Override
            public void onSuccess(SoundListBean bean) {
                if (callback == null) {
                    return;
                }

                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onError(new SMException());
                }
            }

            // The SMException is forwarded unchanged, since Callback2.onError accepts any
            // Exception.
            @Override
            public void onError(SMException e) {
                if (callback == null) {
                    return;
                }

                callback.onError(e);
            }
        }, tag);
    }

    /**
     * Posts to the top-resource URL and reads the reply as ResultTopListBean.
     */
    @Override
    public void getTopList(final Callback2<ResultTopListBean> callback, String tag, Map<String, Object> object) {
        sendAndParse(newPostBuilder(getTopResourceUrl(), object).build(), ResultTopListBean.class, new ResultCallback<ResultTopListBean>() {
            @Override
            public void onSuccess(ResultTopListBean bean) {
                if (callback == null) {
                    return;
                }

                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onError(new SMException());
                }
            }

            @Override
            public void onError(SMException e) {
                if (callback == null) {
                    return;
                }

                callback.onError(e);
            }
        }, tag);
    }

    /**
     * Posts to the column URL and reads the reply as CourseFeatureBean.
     */
    @Override
    public void getFeatures(final Callback2<CourseFeatureBean> callback, String tag, Map<String, Object> object) {
        sendAndParse(newPostBuilder(getColumnUrl(), object).build(), CourseFeatureBean.class, new ResultCallback<CourseFeatureBean>() {
            @Override
            public void onSuccess(CourseFeatureBean bean) {
                if (callback == null) {
                    return;
                }

                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onError(new SMException());
                }
            }

            @Override
            public void onError(SMException e) {
                if (callback == null) {
                    return;
                }

                callback.onError(e);
            }
        }, tag);
    }

    /**
     * Posts to the column-content URL and reads the reply as CourseFeatureDetailBean.
     */
    @Override
    public void getFeatureDetail(final Callback2<CourseFeatureDetailBean> callback, String tag, Map<String, Object> object) {
        sendAndParse(newPostBuilder(getColumnContentUrl(), object).build(), CourseFeatureDetailBean.class, new ResultCallback<CourseFeatureDetailBean>() {
            @Override
            public void onSuccess(CourseFeatureDetailBean bean) {
                if (callback == null) {
                    return;
                }

                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onError(new SMException());
                }
            }

            @Override
            public void onError(SMException e) {
                if (callback == null) {
                    return;
                }

                callback.onError(e);
            }
        }, tag);
    }

    /**
     * Posts to the column-conf URL and reads the reply as CourseSubjectListBean.
     */
    @Override
    public void getSubjects(final Callback2<CourseSubjectListBean> callback, String tag, Map<String, Object> object) {
        sendAndParse(newPostBuilder(getColumnConfUrl(), object).build(), CourseSubjectListBean.class, new ResultCallback<CourseSubjectListBean>() {
            @Override
            public void onSuccess(CourseSubjectListBean bean) {
                if (callback == null) {
                    return;
                }

                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onError(new SMException());
                }
            }

            @Override
            public void onError(SMException e) {
                if (callback == null) {
                    return;
                }

                callback.onError(e);
            }
        }, tag);
    }

    /**
     * Uses the same column-content URL as getFeatureDetail but parses the reply as
     * SoundMixDataBean. The two requests differ only in the parameters the caller passes and the
     * bean the reply is read into.
     */
    @Override
    public void getMixData(final Callback2<SoundMixDataBean> callback, String tag, Map<String, Object> object) {
        sendAndParse(newPostBuilder(getColumnContentUrl(), object).build(), SoundMixDataBean.class, new ResultCallback<SoundMixDataBean>() {
            @Override
            public void onSuccess(SoundMixDataBean bean) {
                if (callback == null) {
                    return;
                }

                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onError(new SMException());
                }
            }

            @Override
            public void onError(SMException e) {
                if (callback == null) {
                    return;
                }

                callback.onError(e);
            }
        }, tag);
    }
}
