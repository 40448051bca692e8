/*
 * Builds paths under a downloads folder inside the app's private files directory, and checks or
 * lists the files stored there. Each method joins the files directory with "downloads" on its own.
 */
package com.welnenix.hidartsapp.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class CacheUtils {

    public static String getDownloadsPath(String filesDirPath, File filePath) {
        return filesDirPath + File.separator + "downloads";
    }

    public static String getFileNameFromUrl(String url) {
        // Example: "dir/img/a.png" gives "a.png". A trailing slash yields the last non-empty
        // segment because split drops trailing empty strings, and any query string stays attached.
        String[] fileNameSplitted = url.split("/");
        return fileNameSplitted[fileNameSplitted.length - 1];
    }

    public static boolean isFileDownloaded(String fileName, Context context) {
        String location = context.getFilesDir().getPath() + File.separator + "downloads";
        File locationFilePath = new File(location);
        Log.d("CacheUtils", "Looking for file " + fileName + " in folder: " + locationFilePath.toString());
        File file = new File(location + File.separator + fileName);
        // exists() also returns true for a directory with that name.
        return file.exists();
    }

    public static String getDownloadedFilePath(String fileName, Context context) {
        String location = context.getFilesDir().getPath() + File.separator + "downloads";
        return location + File.separator + fileName;
    }

    public static ArrayList<File> listDownloadedFiles(Context context) {
        ArrayList<File> toReturn = null;
        File downloadDir = new File(context.getFilesDir().getPath() + File.separator + "downloads");
        if (downloadDir.isDirectory()) {
            File[] listedFiles = downloadDir.listFiles();
            if (listedFiles != null) {
                toReturn = new ArrayList<File>(Arrays.asList(listedFiles));
            }
        }
        // Returns null when the folder is missing or cannot be listed, and an empty list for an
        // empty folder.
        return toReturn;
    }
}
