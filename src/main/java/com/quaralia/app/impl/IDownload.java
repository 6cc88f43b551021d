/*
 * Contract for the attachment download screen. The model supplies the file's addresses, name, type
 * and flags for preview, re-download and auto-open. The presenter restarts, pauses, opens or
 * forwards the file, and the view switches between start, pause, progress and completed states.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

/**
 * 附件下载
 */
public interface IDownload {

    interface IModel {
        String getUrl();

        String getMD5Url();

        String getFilename();

        String getType();

        boolean canPreview();

        String getPreviewUrl();

        boolean getReDownload();

        boolean getIsAutoOpen();

        boolean getIsDefaultStart();
    }

    interface IView extends IBaseView {
        void showFileInfo(String filename, String filesize);

        /**
         * The speed arrives as display text, not a number.
         */
        void showProgress(long sofar, long total, String speed);

        void showCompleted();

        void showStartState();

        void showPauseState();
    }

    interface IPresenter extends IBasePresenter {
        void reStart();

        void pause();

        void openFile();

        void transpondFile();

        void onDestroy();
    }
}
