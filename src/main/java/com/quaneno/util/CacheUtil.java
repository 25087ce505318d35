/*
 * Measures and clears the app's internal cache directory, plus the external cache directory when
 * external storage reports MEDIA_MOUNTED. Sizes come from a recursive walk that sums file lengths
 * and are turned into text either as bare megabytes or with a chosen unit.
 */
package com.quaneno.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }


        return getFormatSizeM(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes depth-first because a directory can only be removed once empty; the first failure
     * stops the walk and returns false, leaving the rest. The cache directory itself is removed
     * too.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }


    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param file file
     * @return size
     * @throws Exception
     */
    public static long getFolderSize(File file)
            throws Exception {
        // Any exception, such as a null listFiles result for a plain file or a null directory, is
        // logged and the sum so far is returned, so that subtree counts as 0 or partly.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
    public static String getFormatSizeM(double size) {
        // Megabytes to two places with no unit, e.g. 3670016 bytes → 3584 KB → "3.50"; under 1024
        // bytes gives "0".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0";
        }

        double megaByte = kiloByte / 1024;

        // Going through Double.toString makes BigDecimal round the printed decimal value rather
        // than the binary double.
        String resultSize = Double.toString(megaByte);
        BigDecimal b = new BigDecimal(resultSize);
        resultSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        return  resultSize;
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // Picks the largest unit whose value is at least 1, e.g. 1536 bytes → "1.50K" and
        // 5368709120 bytes → "5.00GB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            String resultSize = Double.toString(kiloByte);
            BigDecimal b = new BigDecimal(resultSize);
            resultSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            return resultSize + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            String resultSize = Double.toString(megaByte);
            BigDecimal b = new BigDecimal(resultSize);
            resultSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            return resultSize + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {

            String resultSize = Double.toString(gigaByte);

            BigDecimal b = new BigDecimal(resultSize);
            resultSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            return resultSize + "GB";
        }

        // From 1024 GB upward the value is given in TB; here BigDecimal takes the double's exact
        // binary value before rounding.
        BigDecimal result = new BigDecimal(teraBytes);
        return result
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";

    }
}
