/*
 * The response is nested in two levels, from this wrapper to data and then to the columns list of
 * SingleCourseFeatureBean. Each level is null until its setter runs, so a reader must null-check
 * data before it calls getColumns().
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response wrapper. msg and error_code come from BaseResponse, and data carries the feature
 * column list.
 */
public class CourseFeatureBean extends BaseResponse implements Serializable {

    private CourseFeatureListBean data;


    public CourseFeatureListBean getData() {
        return data;
    }

    public void setData(CourseFeatureListBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CourseFeatureBean{" +
                "msg='" + msg + '\'' +
                ", error_code=" + error_code +
                ", data=" + data +
                '}';
    }

    /**
     * Serializable, like the outer class. This keeps the whole response object serializable,
     * because data is an ordinary field of this type.
     */
    public static class CourseFeatureListBean implements Serializable {

        private ArrayList<SingleCourseFeatureBean> columns;

        @Override
        public String toString() {
            return "CourseFeatureListBean{" +
                    ", columns=" + columns +
                    '}';
        }

        /**
         * The stored ArrayList is returned itself and not a copy, and it is null if the response
         * set no columns.
         */
        public ArrayList<SingleCourseFeatureBean> getColumns() {
            return columns;
        }

        public void setColumns(ArrayList<SingleCourseFeatureBean> columns) {
            this.columns = columns;
        }
    }
}
