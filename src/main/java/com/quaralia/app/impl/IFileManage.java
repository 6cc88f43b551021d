/*
 * Contract for the file manager screen. The model scans its root paths into file lists, can
 * reverse their order, and deletes or copies files with a callback. The presenter reacts to tab
 * changes, clicks, long clicks and popup actions, and the view switches between normal and edit
 * state.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.io.File;
import java.util.List;

/**
 * 文件管理
 */
public interface IFileManage {

    interface IModel {
        String getTitle();

        String[] getRootPath();

        boolean isSelectModel();

        boolean isDesc();

        void scanFilesFromPath();

        /**
         * Returns every list at once. showFileList takes them all with the page index to display,
         * and the presenter reports the current index through getPageIndex.
         */
        List<List<File>> getFileLists();

        void reverseList();

        void deleteFiles(List<File> files, SimpleCallBack callBack);

        void copyFile(SimpleCallBack callBack);
    }

    interface IView extends IBaseView {
        void showTitle(String title);

        void showFileList(List<List<File>> fileLists, int pageIndex);

        void showEditState();

        void cancelEditState();

        void showPop(String name, int position);

        /**
         * Takes both the current and the target tab index, plus a duration for the transition.
         */
        void changeTabAnim(int currentIndex, int destIndex, int animDuration);

        void selectAll(boolean selectAll, int position);
    }

    interface IPresenter extends IBasePresenter {
        int getPageIndex();

        void updateFiles();

        void reverseList();

        void searchFile(boolean isShowCancel);

        void changeTab(int page);

        void clickFile(int index);

        void longClickFile(int position);

        void clickMore(int index);

        void clickRename(int index);

        void popDel(int index);

        void popShare(int index);

        void deleteFiles(List<File> files);

        void selectAll(boolean isSelectAll);

        /**
         * Takes a single file path; it comes into play when isSelectModel is true.
         */
        void returnSelected(String file);
    }
}
