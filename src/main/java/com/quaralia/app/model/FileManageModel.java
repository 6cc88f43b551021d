/*
 * Scans one or more attachment folders recursively and sorts the files it finds into four category
 * lists (office documents, media, archives, other) by matching lowercased extensions against
 * string-array resources. scanFilesFromPath() is the entry point: it clears the lists, resolves
 * the root folders through initPath() when none are set, walks them, then sorts each list by
 * modification time according to isDesc. deleteFiles and copyFile change files on disk and then
 * call scanFilesFromPath() again, so the same list instances handed out by the getters are
 * refilled in place. The intent extras and resource settings are read once in the constructor.
 */
package com.quaralia.app.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.widget.sendto.SendToUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.easythread.AsyncCallback;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FileManageModel implements IFileManage.IModel {

    /**
     * Holds the four category lists in the fixed order word, media, zip, other; getPageIndex
     * returns positions that follow this order, so both must change together.
     */
    private final List<List<File>> fileLists = new ArrayList<>();
    private final List<File> fileWord = new ArrayList<>();
    private final List<File> fileMedia = new ArrayList<>();
    private final List<File> fileZip = new ArrayList<>();
    private final List<File> fileOther = new ArrayList<>();
    private final FrmAsynTask task;
    private final Context context;

    private final List<String> wordType;
    private final List<String> mediaType;
    private final List<String> zipType;
    private final boolean isSelect;
    private final String title;
    /**
     * The constructor always overwrites this initial value from the file_sort resource, and
     * reverseList flips it.
     */
    private boolean isDesc = true;
    /**
     * Root folders to scan; it stays null until initPath() runs, and it is what getRootPath
     * returns.
     */
    private String[] attachPath;
    /**
     * Folder from the intent's "path" extra; when it is non-empty it becomes the only scan root.
     */
    private String targetPath;

    public String[] getAttachPath() {
        return attachPath;
    }

    public FileManageModel(Activity context) {
        this.context = context;
        isSelect = context.getIntent().getBooleanExtra("isSelect", false);
        title = context.getIntent().getStringExtra("title");
        targetPath = context.getIntent().getStringExtra("path");
        wordType = Arrays.asList(context.getResources().getStringArray(R.array.file_type_word));
        mediaType = Arrays.asList(context.getResources().getStringArray(R.array.file_type_media));
        zipType = Arrays.asList(context.getResources().getStringArray(R.array.file_type_zip));
        // Only the exact resource value "0" sets isDesc to true; any other value leaves it false.
        isDesc = TextUtils.equals("0", context.getResources().getString(R.string.file_sort));
        task = new FrmAsynTask();
    }

    public List<File> getFileWord() {
        return fileWord;
    }

    public List<File> getFileMedia() {
        return fileMedia;
    }

    public List<File> getFileZip() {
        return fileZip;
    }

    public List<File> getFileOther() {
        return fileOther;
    }

    public List<String> getWordType() {
        return wordType;
    }

    public List<String> getMediaType() {
        return mediaType;
    }

    public List<String> getZipType() {
        return zipType;
    }

    public FrmAsynTask getTask() {
        return task;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public List<List<File>> getFileLists() {
        return fileLists;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void scanFilesFromPath() {
        // All five lists are cleared first so a rescan after a delete or copy replaces entries
        // instead of appending them, and fileLists does not end up holding the category lists
        // twice.
        fileLists.clear();
        fileWord.clear();
        fileMedia.clear();
        fileZip.clear();
        fileOther.clear();

        // Roots are resolved lazily on the first scan and then reused; initPath is not called
        // again while attachPath holds entries.
        if (attachPath == null || attachPath.length <= 0) {
            initPath();
        }
        scanFilesFromPaths(attachPath);
        // Adding the lists in this order fixes the page indexes 0 to 3 that getPageIndex returns.
        fileLists.add(fileWord);
        fileLists.add(fileMedia);
        fileLists.add(fileZip);
        fileLists.add(fileOther);
        for (List<File> list : fileLists) {
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    // Comparing signs rather than returning the long difference cast to int avoids
                    // overflow flipping the order. With isDesc true, a file modified at 2000
                    // compared with one modified at 1000 gives diff 1000 and returns 1, so the
                    // older file sorts first; with isDesc false the same pair returns -1.
                    long diff = 0L;
                    if (isDesc) {
                        diff = file1.lastModified() - file2.lastModified();
                    } else {
                        diff = file2.lastModified() - file1.lastModified();
                    }
                    if (diff == 0) {
                        return 0;
                    } else if (diff > 0) {
                        return 1;
                    }
                    return -1;
                }
            });
        }
    }

    @Override
    public void reverseList() {
        // Flips the flag and reverses each already sorted list in place, giving the order a fresh
        // scan with the new flag would produce, apart from files with equal times, without reading
        // the disk again.
        isDesc = !isDesc;
        for (int i = 0; i < fileLists.size(); i++) {
            Collections.reverse(fileLists.get(i));
        }
    }

    @Override
    public boolean isSelectModel() {
        return isSelect;
    }

    @Override
    public boolean isDesc() {
        return isDesc;
    }

    @Override
    public String[] getRootPath() {
        return attachPath;
    }

    @Override
    public void deleteFiles(List<File> files, SimpleCallBack callBack) {
        // Deletion and rescan run together as one task, so the lists are already refreshed when
        // onResponse(null) fires. The result of each delete is ignored, so a file that cannot be
        // removed simply reappears in the rescanned lists, and onFailed does not notify the
        // caller.
        task.start(new Callable() {
            @Override
            public Object call() throws Exception {
                for (File file : files) {
                    file.delete();
                }
                scanFilesFromPath();
                return null;
            }
        }, new AsyncCallback() {
            @Override
            public void onSuccess(Object o) {
                callBack.onResponse(null);
            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
        task.asynTask = new AsynTask() {
            @Override
            public Object handle() {
                for (File file : files) {
                    file.delete();
                }
                scanFilesFromPath();
                return null;
            }
        };

    }

    /**
     * Chooses the scan roots: the intent path alone when one is given, otherwise the app
     * attachment folder, which can be extended with folders from the IM plugin's getFileRootPath
     * method when file management is enabled for it.
     */
    public void initPath() {

        if (!TextUtils.isEmpty(targetPath)) {
            attachPath = new String[]{targetPath};
        } else {
            final String wpPath = FileSavePath.getAttachFolder();
            attachPath = new String[]{wpPath};

            if (IMAuthUtil.getInstance().enableFileMange()) {
                Map<String, String> params = new HashMap<>();
                params.put("method", "getFileRootPath");
                // The plugin reply replaces attachPath only when "infolist" is a JSON array; for
                // example, two entries produce a three-element array with the attachment folder
                // first. A failure or a missing array keeps the single attachment folder.
                PluginRouter.getInstance().route(context, IMAuthUtil.getInstance().getImPluginName() + ".provider.localOperation", params, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        if (jsonObject != null && jsonObject.get("infolist") instanceof JsonArray) {
                            JsonArray objpaths = jsonObject.get("infolist").getAsJsonArray();
                            attachPath = new String[objpaths.size() + 1];
                            attachPath[0] = wpPath;
                            for (int i = 0; i < objpaths.size(); i++) {
                                attachPath[i + 1] = objpaths.get(i).getAsString();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

                    }
                });
            }
        }
    }

    /**
     * 得到某个文件夹下文件列表
     *
     * @param path
     */
    public void scanFilesFromPath(String path) {
        // Adds every non-empty regular file under path, including files in nested folders through
        // recursion, to one category list; it neither clears nor sorts, so callers must do that. A
        // missing folder, or one for which listFiles returns null, is skipped silently.
        File rootFile = new File(path);
        if (!rootFile.exists()) {
            return;
        }
        File[] files = rootFile.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lowercasing the name makes matching case-insensitive, so resource entries only match
            // if they are lowercase and include the leading dot.
            String fileName = file.getName().toLowerCase();
            if (file.isFile() && !fileName.endsWith(".temp")) {// 文件读取
                // Zero-length files are left out of every category.
                if (file.length() <= 0) {
                    continue;
                }
                String fileType = "";
                // The type is taken from the last dot, so "Report.Final.DOCX" yields ".docx"; a
                // name without a dot gets an empty type.
                int extIndex = fileName.lastIndexOf(".");
                if (extIndex > -1) {
                    fileType = fileName.substring(extIndex);
                }
                if (wordType.contains(fileType)) { // 是文档类型
                    fileWord.add(file);
                } else if (mediaType.contains(fileType)) {
                    fileMedia.add(file);
                } else if (zipType.contains(fileType)) {
                    fileZip.add(file);
                } else {
                    fileOther.add(file);
                }
            } else if (file.isDirectory() && !file.getAbsolutePath().contains(".thumnail")) {// 文件夹
                scanFilesFromPath(file.getAbsolutePath());
            }
        }

    }

    /**
     * Null input scans nothing; each root is scanned in turn, so roots that overlap add the same
     * file more than once.
     */
    public void scanFilesFromPaths(String[] attachPaths) {
        if (attachPaths != null) {
            for (String ap : attachPaths) {
                scanFilesFromPath(ap);
            }
        }
    }

    @Override
    public void copyFile(SimpleCallBack simpleCallBack) {
        // Copies the file held in SendToUtil's sendFileUrl into the share attachment folder,
        // rescans, and reports which category page now holds it. subscribeOn(io) runs the copy and
        // rescan on an IO thread, while observeOn(mainThread) moves the toast and the success
        // callback onto the main thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                File share = new File(FileSavePath.getAttachFolder("share"));
                // The share folder is created first because the copy writes into it.
                if (!share.exists()) {
                    share.mkdirs();
                }
                if (!FileUtil.copyFile(SendToUtil.getInstance().sendFileUrl, FileSavePath.getAttachFolder("share") + FileUtil.getFileNameFromPath(SendToUtil.getInstance().sendFileUrl))) {
                    // Throwing sends a failed copy to the error handler below, which reports -1
                    // with the data_error text.
                    throw new IOException("copy failed: " + SendToUtil.getInstance().sendFileUrl);
                }
                // The index is computed before clear() so it comes from the path that was just
                // copied.
                int pageIndex = getPageIndex(SendToUtil.getInstance().sendFileUrl);
                SendToUtil.getInstance().clear();
                scanFilesFromPath();
                emitter.onNext(pageIndex);
            }
        }).observeOn(AndroidSchedulers.mainThread()).concatMap(new Function<Integer, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Integer integer) throws Exception {
                final Integer index = integer;
                // Shows the success toast and passes the page index to the caller, for example 1
                // when the copied file has a media extension.
                ToastUtil.toastLong(context.getString(R.string.wpl_myfile_save_file_success));
                if (simpleCallBack != null) {
                    simpleCallBack.onResponse(index);
                }

                return Observable.just(index);
            }
        }).subscribeOn(Schedulers.io()).subscribe(index -> {
        }, throwable -> {
            // Any exception from the copy, the rescan or the success callback ends here, and the
            // caller gets a fixed -1 code instead of the original error.
            if (simpleCallBack != null) {
                simpleCallBack.onFailure(-1, context.getString(R.string.data_error), null);
            }
        });

    }

    /**
     * Maps a path to its position in fileLists with the same extension rules as the scan:
     * "/x/clip.MP4" gives ".mp4" and returns 1 if that type is in the media list; an unmatched
     * type returns 3.
     */
    public int getPageIndex(String filePath) {
        String fileType = "";
        int extIndex = filePath.lastIndexOf(".");
        if (extIndex > -1) {
            fileType = filePath.substring(extIndex).toLowerCase();
        }
        if (wordType.contains(fileType)) { // 是办公文档
            return 0;
        } else if (mediaType.contains(fileType)) {
            return 1;
        } else if (zipType.contains(fileType)) {
            return 2;
        } else {
            return 3;
        }
    }

}
