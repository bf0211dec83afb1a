/*
 * Resolves and creates the app's storage folders. getSDCardPath picks the mounted storage root or
 * a fixed fallback, getExternalSdcardPath prefers an existing "external_sd" folder under it, and
 * getFlPath appends the fixed project subpath and creates it with mkdirs. Each subfolder getter
 * appends one name to getFlPath and creates it with mkdir. getDbPathFromSD lists the ".db" files
 * directly inside the project folder. Every getter checks the disk again on each call, so the
 * result can change if storage is mounted or removed.
 */
package com.cyvovik.frame.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemSettings {

    /**
     * getDbPathFromSD replaces this with a fresh list on every call, so it holds only the result
     * of the latest scan.
     */
    private static List<HashMap<String, String>> dbList;

    /**
     * 检查sd卡，如果没有或不可用，对应的sd卡路径为 mnt/sdcard1
     *
     * @return
     */
    public static String getSDCardPath() {
        if (isSDcardExist()) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return "mnt/sdcard1";
        }
    }

    public static String getHzflDocPath(){
        String path =getFlPath()+"/doc";
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last level, which is enough because getFlPath has already
            // created the parents with mkdirs. The result of mkdir is ignored, so the path is
            // returned even if creation failed.
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 如果有外部sd卡(external_sd)，则用外部，否则用sd卡路径
     * @return
     */
    public static String getExternalSdcardPath(){
        String path=getSDCardPath()+"/external_sd";
        File file = new File(path);
        // The folder is used only if it already exists, and this method never creates it.
        if(file.exists()){
            return file.getAbsolutePath();
        }else{
            return getSDCardPath();
        }
    }

    /**
     * 判断机器中SDCard是否可用
     *
     * @return can read & write return true, other false
     */
    public static boolean isSDcardExist() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 得到项目目录
     *
     * @return
     */
    public static String getFlPath() {
        // The subpath is appended to whichever root getExternalSdcardPath chose, so the project
        // folder moves if external_sd appears or disappears.
        String path = getExternalSdcardPath() + "/com.hzfl/SFAppCore/files";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 得到项目图片目录
     *
     * @return
     */
    public static String getHzflImagesPath() {
        String path = getFlPath() + "/images";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    public static String getHzflVideoPath() {
        String path = getFlPath() + "/video";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }
    public static String getHzflCameraPath(){
        String path = getFlPath() + "/flcamera";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }
    public static String getHzflRecordPath(){
        String path = getFlPath() + "/record";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 得到缓存文件
     * @return
     */
    public static String getHzflTempPath(){
        String path = getFlPath() + "/logs";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * 从SD卡得到数据库路径
     *
     */
    public static List<HashMap<String, String>> getDbPathFromSD() {
        dbList = new ArrayList<HashMap<String, String>>();
        String path = getFlPath();
        File file = new File(path);
        File[] fileList = file.listFiles();
        // listFiles returns null when the folder cannot be listed, so the result is then an empty
        // list.
        if (fileList != null && fileList.length > 0) {
            for (int i = 0; i < fileList.length; i++) {
                File f = fileList[i];
                // Only direct children are checked. A directory whose name ends in ".db" also
                // passes.
                if(checkIsDbFile(f.getPath())){
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", f.getName());
                    item.put("path", f.getPath());
                    dbList.add(item);
                }
            }
        }
        return dbList;
    }

	/**判断文件是否为以.db结尾的数据库文件<br>
	 * 是-true, 不是-false
	 * @param filePath
	 * @return
     */
    private static boolean checkIsDbFile(String filePath) {
        // Takes the text after the last dot and lowercases it, so "cache/app.DB" gives "db" and
        // matches. With no dot, lastIndexOf returns -1 and the whole path is compared.
        String ex = filePath.substring(filePath.lastIndexOf(".") + 1,
                filePath.length()).toLowerCase();
        return ex.equals("db");
    }
}
