/*
 * Copies files packaged in the APK assets to storage paths. OpenAsset opens one asset,
 * exportAssetFile streams it into a file, and exportAssetFolder lists a folder through
 * getFilePaths and exports each entry, one level deep. Failures are printed and turned into null
 * or an early return, and nothing is thrown.
 */
package com.fenvalio.maps.Utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class UtilsAssetsFile {

    /**
     * 打开资源文件  然后返回流
     */
    public static InputStream OpenAsset(Context context, String strAssetPath) {
        // Returns null instead of throwing when there is no context, no AssetManager or the asset
        // cannot be opened; the caller must close the returned stream.
        if (context == null) return null;
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) return null;

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(strAssetPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (inputStream == null) return null;
        return inputStream;
    }

    /**
     * 导出Assets中的配置文件
     *
     * @param context       Context
     * @param strAssetPath  资源文件
     * @param strSavePath   SD卡保存路径
     * @param bForceRewrite true:强制重写
     */
    public static void exportAssetFile(Context context, String strAssetPath, String strSavePath, boolean bForceRewrite) {
        File file = new File(strSavePath);
        // An existing file is kept unless bForceRewrite is true. Because the delete happens before
        // the asset is opened, a forced export of an asset that cannot be opened leaves no file at
        // all.
        if (file.exists() && !bForceRewrite) {
            return;
        }
        //delete file
        file.delete();
        //load inputStream
        InputStream inputStream = OpenAsset(context, strAssetPath);
        //write records
        if (inputStream != null) {
            try {
                // The parent folder must already exist; otherwise the IOException is printed and
                // nothing is written.
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);

                // Copied read by read until the end, since a compressed asset may return fewer bytes
                // per read than available() reports.
                byte[] arrBuffer = new byte[1024 * 256];
                int len;
                while ((len = inputStream.read(arrBuffer)) != -1) {
                    outputStream.write(arrBuffer, 0, len);
                }
                inputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取所有文件
     */
    public static List<String> getFilePaths(final Context context, final String strAssetFolder) {
        // Returns null when listing fails, and otherwise a fixed-size list view made by
        // Arrays.asList.
        List<String> listPath = null;
        try {
            listPath = Arrays.asList(context.getAssets().list(strAssetFolder));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listPath;
    }

    /**
     * 将Assets文件夹导出到外部存储
     *
     * @param strAssetFolder       Assets文件夹名
     * @param strExternalDIRFolder 外部存储文件夹路径 例如: Context.getExternalFilesDir().getAbsolutePath()
     * @param bForceRewrite        true:强制重写
     */
    public static void exportAssetFolder(final Context context, final String strAssetFolder, final String strExternalDIRFolder, final boolean bForceRewrite) {
        File dirFolder = new File(strExternalDIRFolder);
        // The target folder is created first so that each exportAssetFile call has an existing
        // parent.
        if (!dirFolder.exists()) dirFolder.mkdirs();

        List<String> filePaths = UtilsAssetsFile.getFilePaths(context, strAssetFolder);
        if (filePaths == null) return;
        int nCount = filePaths.size();
        // Listed names are relative to strAssetFolder, so folder "cfg" with entry "a.json" copies
        // "cfg/a.json" to strExternalDIRFolder + "/a.json"; subfolders are not descended into.
        for (int i = 0; i < nCount; i++) {
            UtilsAssetsFile.exportAssetFile(context, strAssetFolder + "/" + filePaths.get(i), strExternalDIRFolder + "/" + filePaths.get(i), bForceRewrite);
        }
        return;
    }
}
