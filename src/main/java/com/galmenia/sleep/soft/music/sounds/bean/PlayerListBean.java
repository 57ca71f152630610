/*
 * Holds track content split into one banner list and a list of tabs. The split is built either
 * from a SoundListBean response through copyFrom, or per tab from JSON through TypeBeanAdapter.
 * copyFrom keeps only results of category type 1, sends every category named "Quick Relaxation" to
 * the banner and turns each other named category into a TypeBean. TypeBeanAdapter reads a JSON
 * object whose keys are tab names, tags each track with its tab and turns scheme-less file paths
 * into full URLs on the HTTP client's base URL.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import android.text.TextUtils;

import com.daltedex.business.utils.JsonHelper;
import com.galmenia.sleep.soft.music.sounds.http.BaseHttpClient;
import com.galmenia.sleep.soft.music.sounds.http.data.SMBaseHttpResultBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerListBean extends SMBaseHttpResultBean{
    @Override
    public String toString() {
        // Only the banner and the tab list are printed. Fields inherited from SMBaseHttpResultBean
        // are left out.
        return "PlayerListBean{" +
                "banner_top=" + banner_top +
                ", mTypeBeans=" + mTypeBeans +
                '}';
    }

    /**
     * 把数据给拆开存放
     *
     * @param bean
     */
    public PlayerListBean copyFrom(SoundListBean bean) {
        // When the source or its result list is null, this returns null and leaves this bean
        // untouched. Otherwise it overwrites banner_top and the tab list of this same object and
        // returns it.
        if (bean == null || bean.getResult() == null) {
            return null;
        }
        // The banner list starts empty, so after a successful copyFrom getTopBeans is never null,
        // even when no category matches.
        BannerTopBean bannerTopBean = new BannerTopBean();
        bannerTopBean.setTopBeans(new ArrayList<MusicsBean>());
        List<TypeBean> types = new ArrayList<>();
        for (ResultBean resultBean : bean.getResult()) {
            // Results of any other category type are skipped whole.
            if (1 == resultBean.getCategory_type()) {
                for (CategoriesBean categoriesBean : resultBean.getCategories()) {
                    String className = categoriesBean.getClasses();
                    // Categories with a null or empty name are dropped, from both the banner and
                    // the tabs.
                    if (TextUtils.isEmpty(className))
                        continue;
                    // The match is exact and case-sensitive. Every category with this name adds
                    // its tracks to the one banner list, in the order met. For example, two such
                    // categories with 2 and 3 tracks give a banner of 5.
                    if (className.equals("Quick Relaxation")) {
                        bannerTopBean.getTopBeans().addAll(categoriesBean.getResources());
                        continue;
                    }
                    // Each other named category becomes its own tab, in response order, so two
                    // categories with the same name give two tabs.
                    TypeBean typeBean = new TypeBean();
                    typeBean.setTabName(className);
                    typeBean.setMusics(categoriesBean.getResources());
                    typeBean.setCategory_id(categoriesBean.getCategory_id());
                    typeBean.setShow_nums(categoriesBean.getShow_nums());
                    types.add(typeBean);
                }
            }
        }
        // The banner's order and show_nums stay 0, because copyFrom never sets them.
        setBanner_top(bannerTopBean);
        setTypeBeans(types);
        return this;
    }

    /**
     * A flat track list plus order and show_nums, which change only through their setters.
     */
    public static class BannerTopBean implements Serializable {
        @Override
        public String toString() {
            return "BannerTopBean{" +
                    "order=" + order +
                    ", show_nums=" + show_nums +
                    ", mTopBeans=" + mTopBeans +
                    '}';
        }

        private int order;
        private int show_nums;
        private List<MusicsBean> mTopBeans;

        public int getShow_nums() {
            return show_nums;
        }

        public void setShow_nums(int show_nums) {
            this.show_nums = show_nums;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public List<MusicsBean> getTopBeans() {
            return mTopBeans;
        }

        public void setTopBeans(List<MusicsBean> topBeans) {
            mTopBeans = topBeans;
        }
    }

    /**
     * One tab of tracks. copyFrom sets category_id and show_nums; TypeBeanAdapter does not,
     * leaving them 0.
     */
    public static class TypeBean implements Serializable {
        /**
         * order is set only by TypeBeanAdapter, from the JSON. copyFrom leaves it at 0.
         */
        private int order;
        /**
         * show_nums is filled by copyFrom and also by TypeBeanAdapter, from the JSON's show_nums
         * key.
         */
        private int show_nums;
        private List<MusicsBean> musics;
        /**
         * The JSON name is fixed as tabName, so renaming the field does not change its serialized
         * key.
         */
        @SerializedName("tabName")
        public String tabName;
        /**
         * category_id is left out of toString.
         */
        private int category_id;

        @Override
        public String toString() {
            return "TypeBean{" +
                    "order=" + order +
                    ", show_nums=" + show_nums +
                    ", musics=" + musics +
                    ", tabName='" + tabName + '\'' +
                    '}';
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getShow_nums() {
            return show_nums;
        }

        public void setShow_nums(int show_nums) {
            this.show_nums = show_nums;
        }

        public List<MusicsBean> getMusics() {
            return musics;
        }

        public void setMusics(List<MusicsBean> musics) {
            this.musics = musics;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }
    }

    private BannerTopBean banner_top;

    public BannerTopBean getBanner_top() {
        return banner_top;
    }

    public void setBanner_top(BannerTopBean banner_top) {
        this.banner_top = banner_top;
    }

    private List<TypeBean> mTypeBeans;

    public List<TypeBean> getTypeBeans() {
        return mTypeBeans;
    }

    public void setTypeBeans(List<TypeBean> mTypeBeans) {
        this.mTypeBeans = mTypeBeans;
    }

    /**
     * A raw JsonDeserializer that returns a TypeBean as Object. Gson uses it only when it is
     * registered for the TypeBean type.
     */
    public static class TypeBeanAdapter implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
            TypeBean typeBean = new TypeBean();
            // Every key/value pair of the object fills the same TypeBean, and the key becomes the
            // tab name.
            Set<Map.Entry<String, JsonElement>> entryList = json.getAsJsonObject().entrySet();
            for (Map.Entry<String, JsonElement> entry : entryList) {
                typeBean.setTabName(entry.getKey());
                // The cast throws ClassCastException when a value is not an object. A missing
                // order, show_nums or musics key makes get return null, so the next call throws.
                JsonObject jobj = (JsonObject) entry.getValue();
                typeBean.setOrder(jobj.get("order").getAsInt());
                typeBean.setShow_nums(jobj.get("show_nums").getAsInt());
                JsonArray array = jobj.get("musics").getAsJsonArray();
                List<MusicsBean> musicsBeanList = null;
                try {
                    // The musics array is parsed into MusicsBean objects with the shared
                    // JsonHelper Gson. Any failure is rethrown as JsonSyntaxException, so callers
                    // see a Gson parse error.
                    musicsBeanList = JsonHelper.gson.fromJson(array, new TypeToken<List<MusicsBean>>() {
                    }.getType());
                } catch (Exception e) {
                    throw new JsonSyntaxException(e);
                }
                for (MusicsBean musicsBean : musicsBeanList) {
                    // Each track is tagged with its tab's key as class_name. This is the value
                    // MusicDaoImpl binds to the class_name column.
                    musicsBean.setClass_name(entry.getKey());
                    // The bundled lists name their files by path on the content server.
                    musicsBean.setMusic_url(toServerUrl(musicsBean.getMusic_url()));
                    // Thumbnail and banner paths are resolved the same way as the audio path.
                    musicsBean.setThumb_url(toServerUrl(musicsBean.getThumb_url()));
                    musicsBean.setBanner_url(toServerUrl(musicsBean.getBanner_url()));
                }
                typeBean.setMusics(musicsBeanList);
            }
            return typeBean;
        }

        /**
         * A URL without a scheme is a path on the content server.
         */
        private static String toServerUrl(String url) {
            if (url == null || url.contains("://")) {
                return url;
            }
            // Plain concatenation adds no separator. The result is well formed only if the base
            // URL ends with a slash or the path starts with one.
            return BaseHttpClient.getBaseUrl() + url;
        }
    }
}
