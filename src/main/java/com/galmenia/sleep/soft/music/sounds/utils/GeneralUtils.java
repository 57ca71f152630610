/*
 * Helpers for rounded decimal division, recursive deletion and existence checks on paths, and
 * formatting a count of seconds as a clock string.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.math.BigDecimal;

public class GeneralUtils {


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divideDecimal(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString keeps the short decimal form, so 0.1 divides as 0.1 rather
        // than its binary expansion; e.g. 2 / 3 at scale 2 rounds half-up to 0.67. A zero divisor
        // makes BigDecimal throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Deletes depth-first so each directory is already empty when its own delete runs; a path that
     * does not exist returns at once.
     */
    public static void deleteRecursively(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }

            if (file.isDirectory()) {
                File list[] = file.listFiles();
                for (File child : list) {
                    deleteRecursively(child.getAbsolutePath());
                }
                file.delete(); //删除空文件夹
            } else {
                file.delete();
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    public static boolean fileExists(String path) {
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Returns mm:ss under an hour and hh:mm:ss from an hour up; e.g. 125 gives "02:05", and 3725
     * gives 62 minutes, then hours 1, minutes 2, seconds 3725 - 3600 - 120 = 5, so "01:02:05".
     * Zero or negative input gives "00:00", and 100 hours or more is capped at "99:59:59".
     */
    public static String formatDuration(int totalSeconds) {

        if (totalSeconds <= 0) {
            return "00:00";
        }
        String ret;
        int totalMinutes = totalSeconds / 60;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        if (totalMinutes < 60) {
            minutes = totalMinutes;
            seconds = totalSeconds % 60;
            ret = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else {
            hours = totalMinutes / 60;
            if (hours > 99) {
                return "99:59:59";
            }
            minutes = totalMinutes % 60;
            seconds = totalSeconds - (hours * 3600) - (minutes * 60);


            if (hours > 0) {
                ret = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            } else {
                ret = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            }
        }
        return ret;
    }

    /**
     * Pads only 0 to 9, e.g. 7 gives "07"; negatives and values of 10 or more come back as plain
     * digits, e.g. 123 gives "123".
     */
    public static String padTwoDigits(int num) {
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        } else return num + "";
    }

}
