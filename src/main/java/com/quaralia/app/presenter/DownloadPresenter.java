/*
 * Drives one attachment download with OkDownload into the attachment folder, naming the file by
 * the given filename or, when that is empty, by model.getMD5Url(). start either shows the
 * completed state or starts automatically. reStart builds and enqueues a task whose listener
 * broadcasts progress over EventBus as event 4101, with state 1 while downloading, 3 when done, 2
 * after cancel and 0 after any other end. onDestroy drops the view and page references, so
 * listener callbacks that arrive later skip auto-open and toasts.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload;
import com.quaralia.app.model.DownloadModel;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.app.widget.sendto.SendToUtil;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.FileSavePath;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 附件下载：用 OkDownload 下载到附件目录，进度以事件 4101（url、state 0 等待 / 1 下载中 / 2 暂停 / 3 完成、sofar、total、speed）发出
 */
public class DownloadPresenter implements IDownload.IPresenter {
    private IPageControl pageControl;
    private IDownload.IView view;
    private final IDownload.IModel model;
    private DownloadTask task;
    /**
     * lastOffset and lastTime hold the previous progress sample, used to compute speed between
     * consecutive progress callbacks.
     */
    private long lastOffset;
    private long lastTime;

    public DownloadPresenter(IPageControl pageControl, IDownload.IView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new DownloadModel(pageControl.getActivity().getIntent());
    }

    private File getFile() {
        String name = model.getFilename();
        return new File(FileSavePath.getAttachFolder(), TextUtils.isEmpty(name) ? model.getMD5Url() : name);
    }

    @Override
    public void start() {
        File file = getFile();
        view.showFileInfo(model.getFilename(), file.exists() ? FileUtil.formetFileSize(file.length()) : "");
        // Counted as finished only when the file exists, no re-download is requested and
        // OkDownload does not report the task for this url and file as IDLE. Otherwise the
        // download starts only if default start is set.
        if (file.exists() && !model.getReDownload() && StatusUtil.isCompletedOrUnknown(new DownloadTask.Builder(model.getUrl(), file.getParentFile())
                .setFilename(file.getName()).build()) != StatusUtil.Status.IDLE) {
            view.showCompleted();
        } else if (model.getIsDefaultStart()) {
            reStart();
        }
    }

    @Override
    public void reStart() {
        if (TextUtils.isEmpty(model.getUrl())) {
            pageControl.toast(pageControl.getContext().getString(R.string.params_error));
            return;
        }
        File file = getFile();
        DownloadTask.Builder builder = new DownloadTask.Builder(model.getUrl(), file.getParentFile()).setFilename(file.getName());
        if (!TextUtils.isEmpty(OkHttpUtil.getHeaderToken())) {
            builder.addHeader("Authorization", OkHttpUtil.getHeaderToken());
        }
        task = builder.build();
        // Resetting the sample here keeps the first speed reading from using values from a
        // previous run.
        lastOffset = 0;
        lastTime = System.currentTimeMillis();
        view.showStartState();
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                // Starting from the connected offset makes the first speed of a resumed download
                // measure only new bytes, not the part already on disk.
                lastOffset = currentOffset;
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                long now = System.currentTimeMillis();
                // Bytes since the last sample are scaled to per second, with the interval floored
                // at 1 ms so it never divides by zero; e.g. 51200 bytes over 500 ms gives 102400
                // per second before formatting.
                String speed = FileUtil.formetFileSize((currentOffset - lastOffset) * 1000 / Math.max(1, now - lastTime)) + "/s";
                lastOffset = currentOffset;
                lastTime = now;
                post(1, currentOffset, totalLength, speed);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, Exception realCause, @NonNull Listener1Assist.Listener1Model m) {
                if (cause == EndCause.COMPLETED) {
                    post(3, m.getTotalLength(), m.getTotalLength(), "");
                    // pageControl is null after onDestroy, so a download that finishes after the
                    // page closes neither opens the file nor toasts.
                    if (model.getIsAutoOpen() && pageControl != null) {
                        openFile();
                    }
                } else {
                    // A cancel, as done by pause, reports state 2 silently; any other end reports
                    // state 0 with zeroed sizes and a failure toast.
                    post(cause == EndCause.CANCELED ? 2 : 0, 0, 0, "");
                    if (cause != EndCause.CANCELED && pageControl != null) {
                        pageControl.toast(pageControl.getContext().getString(R.string.appm_download_fail));
                    }
                }
            }
        });
    }

    private void post(int state, long sofar, long total, String speed) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", model.getUrl());
        data.put("state", state);
        data.put("sofar", sofar);
        data.put("total", total);
        data.put("speed", speed);
        EventBus.getDefault().post(new MessageEvent(4101, data));
    }

    @Override
    public void pause() {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void openFile() {
        FileUtil.doOpenFile(pageControl.getActivity(), getFile());
    }

    /**
     * 转发：把下载好的文件交给发送页
     */
    @Override
    public void transpondFile() {
        // The path is handed over through the shared SendToUtil instance before the send page
        // opens.
        SendToUtil.getInstance().sendFileUrl = getFile().getAbsolutePath();
        SendToActivity.goWithOpen(pageControl.getActivity());
    }

    @Override
    public void onDestroy() {
        view = null;
        pageControl = null;
    }
}
