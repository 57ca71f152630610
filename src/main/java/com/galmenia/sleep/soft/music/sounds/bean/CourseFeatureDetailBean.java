/*
 * The response is nested in two levels, from this wrapper to data and then to the column_contents
 * list of SingleCourseFeatureMoudleBean. Each getter returns the stored reference or null, so a
 * caller must check data before reading column_contents.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response wrapper whose data holds the module contents of a feature. msg and error_code are
 * inherited from BaseResponse.
 */
public class CourseFeatureDetailBean extends BaseResponse implements Serializable {

    private FeatureDetailBean data;

    public FeatureDetailBean getData() {
        return data;
    }

    public void setData(FeatureDetailBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CourseFeatureDetailBean{" +
                "msg='" + msg + '\'' +
                ", error_code=" + error_code +
                ", data=" + data +
                '}';
    }

    /**
     * Serializable, so the whole wrapper serializes along with its data field.
     */
    public static class FeatureDetailBean implements Serializable {

        private ArrayList<SingleCourseFeatureMoudleBean> column_contents;

        @Override
        public String toString() {
            return "FeatureDetailBean{" +

                    ", column_contents=" + column_contents +
                    '}';
        }

        /**
         * The stored list is returned itself, so changes made by a caller show up in this bean. It
         * is null until setColumn_contents is called.
         */
        public ArrayList<SingleCourseFeatureMoudleBean> getColumn_contents() {
            return column_contents;
        }

        public void setColumn_contents(ArrayList<SingleCourseFeatureMoudleBean> column_contents) {
            this.column_contents = column_contents;
        }
    }
}
