/*
 * Static file helpers built on java.io.File: existence checks, folder creation, shallow deletion,
 * reading text as GBK, writing strings or streams, and a human-readable size string. Both
 * writeToFile overloads go through createFile, which replaces any existing file and creates
 * missing parent folders before retrying. Errors are logged or printed and reported as false, null
 * or an empty result, and nothing is thrown to the caller.
 */
package com.fenvalio.maps.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class UtilsFile {

    public UtilsFile() {
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isExists(String strPath) {
        // Null or empty paths count as missing without touching the file system.
        if (strPath == null || strPath.length() == 0) return false;

        File file = new File(strPath);
        return file.exists();
    }

    /**
     * 创建文件夹
     */
    public static boolean createFolder(String strFolder) {
        if (strFolder == null || strFolder.length() == 0)
            return false;

        File file = new File(strFolder);
        // A plain file already at the path also leads to mkdirs, which then fails, so the method
        // returns false.
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdirs()) {
                Log.i("UtilsFile", "mkdirs false strFolder = " + strFolder);
                return false;
            }
            Log.i("UtilsFile", "mkdirs true strFolder = " + strFolder);
        }

        return true;
    }

    /**
     * 删除文件夹中的所有数据
     */
    public static void deleteFiles(String strFolder) {
        Log.i("UtilsFile", "deleteFiles strFolder = " + strFolder);

        File file = new File(strFolder);
        if (!file.exists())
            return;

        if (file.isFile()) {
            file.delete();
            return;
        }

        // Clears the folder's content only up to two levels down and keeps the folder itself.
        // Files directly inside it and files inside each subfolder are removed first. A subfolder
        // is removed afterwards only if it is then empty, since File.delete does not remove a
        // directory that still has entries.
        File[] childFile = file.listFiles();
        for (int i = 0; i < childFile.length; i++) {
            if (childFile[i].isDirectory()) {
                File temp[] = childFile[i].listFiles();
                for (int j = 0; j < temp.length; j++) {
                    temp[j].delete();
                }
            }
            childFile[i].delete();
        }
    }

    /*
     * 根据传入的文件路径删除文件（非目录）
     * */
    public static void deleteFile(String strPathFile) {
        Log.i("UtilsFile", "deleteFile strFile = " + strPathFile);

        File file = new File(strPathFile);
        if (file.exists())
            file.delete();
    }

    /*
     * 读取文件
     * */
    public static String readFile(String strPathFile) {
        // Returns null for a missing path or a directory, and an empty or partial string if
        // reading fails.
        File file = new File(strPathFile);
        if (!file.exists())
            return null;
        if (file.isDirectory())
            return null;

        String strRead = "";
        try {
            InputStream is = new FileInputStream(file);
            // Bytes are decoded as GBK and lines are joined without separators, so a file holding
            // "a\r\nb" reads back as "ab".
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "GBK"));
            String line;
            while ((line = reader.readLine()) != null) {
                strRead += line;
            }
            reader.close();
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRead;
    }

    /**
     * 获取文件流写入到文件中
     *
     * @param strFilePath 文件路径
     * @param strData     数据
     * @return true:写入成功  false:失败
     */
    public static boolean writeToFile(String strFilePath, String strData) {
        try {
            File file = createFile(strFilePath);
            if (file == null) return false;

            //save
            FileOutputStream outputStream = new FileOutputStream(file);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(strData.getBytes());
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 获取文件流写入到文件中
     *
     * @param strFilePath 文件路径
     * @param inputStream 流
     * @return true:写入成功  false:失败
     */
    public static boolean writeToFile(String strFilePath, InputStream inputStream) {
        try {
            //创建文件
            File file = createFile(strFilePath);
            if (file == null) return false;

            //写入文件
            FileOutputStream outputStream = new FileOutputStream(file);
            // Copies until read returns -1. inputStream is left open because the caller owns it.
            byte[] buffer = new byte[1024];
            while (true) {
                int readCount = inputStream.read(buffer);
                if (readCount == -1) break;
                outputStream.write(buffer, 0, readCount);
            }

            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Example: for "/data/x/y.txt" with no folder "/data/x", the first createNewFile fails,
     * "/data/x" is then created and the second attempt returns the file. A path with no slash
     * after position 0 is passed whole to mkdirs.
     */
    public static File createFile(String strPath) {
        try {
            File file = new File(strPath);
            // An existing file is deleted so that createNewFile can succeed and the caller always
            // starts with an empty file.
            if (file.exists())
                file.delete();

            boolean bRet = false;
            try {
                bRet = file.createNewFile();
            } catch (IOException e) {
                bRet = false;
                e.printStackTrace();
            }
            if (bRet == false) {
                int idx = strPath.lastIndexOf('/');
                String strFolder = "";
                if (idx > 0)
                    strFolder = strPath.substring(0, idx);
                else
                    strFolder = strPath;

                File dirFolder = new File(strFolder);
                dirFolder.mkdirs();
                if (file.createNewFile() == false)
                    return null;
            }

            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Thresholds are powers of 1024, so 1023 gives "1023B", 1536 gives "1.5KB" and 5000000 gives
     * "4.8MB". The default locale may print a comma as the decimal separator.
     */
    public static String getFileSize(long size) {
        if (size < 1024)
            return String.format(Locale.getDefault(), "%1$d", size) + "B";
        else if (size < (1024 * 1024))
            return String.format(Locale.getDefault(), "%1$.1f", size / 1024f) + "KB";
        else if (size < (1024 * 1024 * 1024))
            return String.format(Locale.getDefault(), "%1$.1f", size / 1024f / 1024f) + "MB";
        else
            return String.format(Locale.getDefault(), "%1$.1f", size / 1024f / 1024f / 1024f) + "GB";
    }
}
