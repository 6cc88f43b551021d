/*
 * File helpers for storage and file screens: copying, recursive deleting and sizing of files,
 * readable size text, and choosing a type icon or opening a file in another app by its extension.
 * getImgByFileNameV8 and doOpenFile both use the private extension helper, so both see the same
 * lower-cased suffix.
 */
package com.quaralia.core.util.io;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.quaralia.core.structure.R;
import com.quaralia.core.util.common.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

public class FileUtil {

    /** Copies src to dest (parent folders are created); false when it fails. */
    public static boolean copyFile(String src, String dest) {
        File out = new File(dest);
        //noinspection ResultOfMethodCallIgnored
        out.getParentFile().mkdirs();
        // try-with-resources closes both streams even when a read or write throws, and an existing
        // dest file is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; with a non-empty
            // buffer it does not return 0 before then.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a folder that is not empty; listFiles is
        // null for a plain file, so a file is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    /**
     * Total bytes of the files under dir, summed recursively; a plain file gives its own length,
     * an empty folder 0, and a null or missing path 0.
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        File[] children = dir.listFiles();
        // listFiles is null for a plain file and for a folder that cannot be read, so the
        // recursion ends here with that entry's own length.
        if (children == null) {
            return dir.length();
        }
        long size = 0;
        for (File child : children) {
            size += getDirSize(child);
        }
        return size;
    }

    /** 1536 -> "1.50KB"; sizes under 1 KB in B. */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Each step divides by the next power of 1024 and formats with two decimals: 1536 gives
        // 1.50KB, 5242880 gives 5.00MB; negative sizes also fall in this branch.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    public static String getFileNameFromPath(String path) {
        // A path with no slash has lastIndexOf -1, so the whole path is returned; "a/b.txt" gives
        // "b.txt".
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file-type icon for a file name, chosen by its extension. */
    public static int getImgByFileNameV8(String fileName) {
        // The extension arrives lower-cased, so "Report.DOCX" matches docx; names without an
        // extension fall to the default icon.
        switch (extension(fileName)) {
            case "doc":
            case "docx":
            case "wps":
                return R.mipmap.core_file_word;
            case "xls":
            case "xlsx":
            case "et":
                return R.mipmap.core_file_excel;
            case "ppt":
            case "pptx":
            case "dps":
                return R.mipmap.core_file_ppt;
            case "pdf":
                return R.mipmap.core_file_pdf;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.mipmap.core_file_image;
            case "zip":
            case "rar":
            case "7z":
                return R.mipmap.core_file_zip;
            case "txt":
            case "log":
                return R.mipmap.core_file_txt;
            default:
                return R.mipmap.document_default;
        }
    }

    /**
     * Opens the file in an app that can show its type. The file is shared through the
     * "<package>.fileprovider" FileProvider when the app declares one.
     */
    public static void doOpenFile(Activity activity, File file) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.getName()));
        Uri uri;
        try {
            // getUriForFile throws when the authority is not declared or the file lies outside its
            // configured paths; a plain file Uri is then used instead.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            uri = Uri.fromFile(file);
        }
        // An unknown extension gives null from MimeTypeMap, so any type is asked for; the
        // read-grant flag lets the receiving app read a content Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mime == null ? "*/*" : mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // When no app handles the intent, startActivity throws ActivityNotFoundException,
            // which is reported here as a short toast.
            ToastUtil.toastShort(activity.getString(R.string.core_no_app_to_open));
        }
    }

    private static String extension(String fileName) {
        // Text after the last dot, lower-cased with Locale.ROOT so the result does not depend on
        // the device locale: "a.tar.GZ" gives "gz", a null name or one without a dot gives "".
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
