/*
 * Looks up getVolumePaths on StorageManager by reflection and returns the array of storage paths
 * that method gives.
 */
package com.obdaro.common;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

public class DirPath {

    /**
     * getAllSdPaths(context)得到我们的sd卡路径
     */
    public static String[] getAllSdPaths(Context context) {

        String[] paths = null;
        // 得到StorageManager
        StorageManager mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // 得到StorageManager中的getVolumePaths方法
            Method mMethodGetPaths = mStorageManager.getClass().getMethod(
                    "getVolumePaths");
            // 调用getVolumePaths方法得到的内容就是我们的存储路径
            paths = (String[]) mMethodGetPaths.invoke(mStorageManager);

        } catch (Exception e) {
            // Any failure, such as the method being absent or not accessible, is only printed, so
            // callers get null and must check for it.
            e.printStackTrace();
        }

        return paths;
    }
}
