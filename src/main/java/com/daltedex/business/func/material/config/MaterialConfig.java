/*
 * Plain holder for material settings: max, min, delayShow, a priority string and two placement
 * ids. Only max, min, delayShow and the AdMob id can be read back. The Facebook id and the
 * priority appear only in toString.
 */
package com.daltedex.business.func.material.config;

public class MaterialConfig {

    private int max;

    private int min;

    private int delayShow;

    private String facebookPid;

    private String admobPid;

    private String priority;

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getDelayShow() {
        return delayShow;
    }

    public void setDelayShow(int delayShow) {
        this.delayShow = delayShow;
    }

    public void setFacebookPid(String facebookPid) {
        this.facebookPid = facebookPid;
    }

    public String getAdmobPid() {
        return admobPid;
    }

    public void setAdmobPid(String admobPid) {
        this.admobPid = admobPid;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        // Lists all six fields, including the two that have no getter.
        return "MaterialConfig{" +
                "max=" + max +
                ", min=" + min +
                ", delayShow=" + delayShow +
                ", facebookPid='" + facebookPid + '\'' +
                ", AdmobPid='" + admobPid + '\'' +
                ", priority='" + priority + '\'' +
                '}';
    }
}
