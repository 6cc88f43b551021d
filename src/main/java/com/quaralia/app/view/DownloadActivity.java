/*
 * Shows the download of one attachment and lets the user start, pause, open or forward the file.
 * onCreate registers the activity on the default EventBus, builds the idle screen, then gets a
 * presenter from the factory and starts it. From then on, the presenter's calls and bus events
 * drive the show methods: only events with type 4101 whose url matches this activity's url extra
 * are used. Button clicks go straight to the presenter. On destroy the activity leaves the bus and
 * lets the presenter clean up. go() packs the launch parameters into route extras, and this class
 * itself reads only the url extra.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.databinding.WplDownloadActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IDownload;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 附件下载页面
 *
 * @link DownloadActivity#go(Context, String, String, String, String, boolean, boolean, boolean, String)
 */
public class DownloadActivity extends FrmBaseActivity implements IDownload.IView {
    /**
     * View binding inflated in onCreate; every show method writes into it, so none of them may run
     * before onCreate.
     */
    protected WplDownloadActivityBinding binding;
    /**
     * Assigned in onCreate after initView; the click listeners read this field only when clicked,
     * so they see the presenter even though they were registered first.
     */
    protected IDownload.IPresenter presenter;

    public IDownload.IPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WplDownloadActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        presenter = initPresenter();
        presenter.start();
    }

    public IDownload.IPresenter initPresenter() {
        // Looks up the presenter by the name "DownloadPresenter" and passes the page control and
        // this activity as its view.
        return (IDownload.IPresenter) F.presenter.newInstance("DownloadPresenter", pageControl, this);
    }

    @Override
    public void initView() {

        // Idle layout: only the start button is visible, labelled with the plain start text until
        // showProgress relabels it.
        binding.tvDownloadStatus.setText("");
        binding.pbDownloadProgress.setVisibility(View.GONE);
        binding.nivDownloadStop.setVisibility(View.GONE);
        binding.ntvDownloadOpen.setVisibility(View.GONE);
        binding.ntvDownloadTranspond.setVisibility(View.GONE);
        binding.ntvDownloadStart.setVisibility(View.VISIBLE);
        binding.ntvDownloadStart.setText(getString(R.string.download_start));

        binding.ntvDownloadStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reStart();
            }
        });

        binding.nivDownloadStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pause();
            }
        });

        binding.ntvDownloadOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFile();
            }
        });
        binding.ntvDownloadTranspond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.transpondFile();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent messageEvent) {
        // Events of any other type are ignored.
        if (4101 == messageEvent.type) {
            // A missing url becomes an empty string, so the comparison below never sees null from
            // the event side.
            String url = "";
            if (messageEvent.data.get("url") != null) {
                url = messageEvent.data.get("url").toString();
            }
            if (TextUtils.equals(getIntent().getStringExtra("url"), url)) {
                // A missing or unparsable state becomes -1, which matches no branch and leaves the
                // screen as it is.
                int state = StringUtil.parse2int(messageEvent.data.get("state"), -1);
                if (state == 1) {
                    //下载中
                    int sofar = StringUtil.parse2int(messageEvent.data.get("sofar"), 0);
                    // total defaults to 1, not 0, so showProgress never divides by zero when the
                    // event lacks it.
                    int total = StringUtil.parse2int(messageEvent.data.get("total"), 1);
                    String speed = "";
                    if (messageEvent.data.get("speed") != null) {
                        speed = messageEvent.data.get("speed").toString();
                    }
                    // Every progress event re-applies the downloading layout first, so the bar and
                    // stop button become visible even if the screen was paused or idle.
                    showStartState();
                    showProgress(sofar, total, speed);
                } else if (state == 3) {
                    //完成
                    showCompleted();
                } else if (state == 2 || state == 0) {
                    //等待中
                    // 暂停中
                    showPauseState();
                }
            }
        }
    }

    /**
     * 当前文件下载的进度
     *
     * @param total
     */
    @Override
    public void showProgress(long sofar, long total, String speed) {
        // Float division maps the bytes onto the bar's range, e.g. sofar 512, total 2048 and max
        // 100 give (0.25 × 100) = 25; integer division would give 0.
        binding.pbDownloadProgress
                .setProgress((int) (((float) sofar / (float) total) * (float) binding.pbDownloadProgress.getMax()));
        binding.tvDownloadFilesize.setText(FileUtil.formetFileSize(total));
        String percentStr = "(" + FileUtil.formetFileSize(sofar) + "/" + FileUtil.formetFileSize(total) + ")";
        binding.tvDownloadPercent.setText(percentStr);
        // The start button is hidden while downloading, but it keeps this "continue (x/y)" label,
        // so after a pause it shows how far the download got.
        binding.ntvDownloadStart.setText(String.format(getString(R.string.download_continue), percentStr));
    }

    /**
     * 文件下载完成
     */
    @Override
    public void showCompleted() {
        // The bar is filled to its max before it is hidden, so a later visible state does not show
        // stale progress.
        binding.pbDownloadProgress.setProgress(binding.pbDownloadProgress.getMax());
        binding.tvDownloadStatus.setText(getString(R.string.download_openremind));
        binding.tvDownloadPercent.setText("");
        binding.pbDownloadProgress.setVisibility(View.GONE);
        binding.nivDownloadStop.setVisibility(View.GONE);
        binding.ntvDownloadOpen.setVisibility(View.VISIBLE);
        // 满足任一IM授权条件才显示转发按钮
        if (IMAuthUtil.getInstance().isCCIMAuth() || IMAuthUtil.getInstance().isRongYAuth()) {
            binding.ntvDownloadTranspond.setVisibility(View.VISIBLE);
        }
        // After completion only open (and possibly forward) remain; the start button is hidden.
        binding.ntvDownloadStart.setVisibility(View.GONE);
    }

    /**
     * 显示文档名称、文件大小、文件后缀图标
     */
    @Override
    public void showFileInfo(String filename, String filesize) {
        // An empty or null name falls back to the generic download title and the "unknown" label.
        if (TextUtils.isEmpty(filename)) {
            setTitle(getString(R.string.download_title));
            binding.tvDownloadFilename.setText(getString(R.string.unknown));
        } else {
            setTitle(filename);
            binding.tvDownloadFilename.setText(filename);
        }
        // An empty size leaves the current size text in place; showProgress also overwrites it
        // with the formatted total.
        if (!TextUtils.isEmpty(filesize)) {
            binding.tvDownloadFilesize.setText(filesize);
        }
        int iconId = FileUtil.getImgByFileNameV8(filename);
        // A lookup result of 0 means no icon matched the file name, so the default document icon
        // is used.
        if (iconId == 0) {
            iconId = R.mipmap.document_default;
        }
        Glide.with(this).load(iconId).into(binding.ivDownloadFiletype);
    }

    @Override
    public void showStartState() {
        // Downloading layout: status text, progress bar and stop button visible; open, forward and
        // start hidden.
        binding.tvDownloadStatus.setText(getString(R.string.download_downloading));
        binding.pbDownloadProgress.setVisibility(View.VISIBLE);
        binding.nivDownloadStop.setVisibility(View.VISIBLE);
        binding.ntvDownloadOpen.setVisibility(View.GONE);
        binding.ntvDownloadTranspond.setVisibility(View.GONE);
        binding.ntvDownloadStart.setVisibility(View.GONE);
    }

    @Override
    public void showPauseState() {
        // Pause returns to the idle layout and clears the percent text, but leaves the start
        // button label set by showProgress.
        binding.tvDownloadStatus.setText("");
        binding.tvDownloadPercent.setText("");
        binding.pbDownloadProgress.setVisibility(View.GONE);
        binding.nivDownloadStop.setVisibility(View.GONE);
        binding.ntvDownloadOpen.setVisibility(View.GONE);
        binding.ntvDownloadTranspond.setVisibility(View.GONE);
        binding.ntvDownloadStart.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so bus events stop reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
    }

    /**
     * 开始下载
     *
     * @param context         context
     * @param attachguid      附件GUID
     * @param downloadUrl     下载地址
     * @param fileName        文件名称
     * @param appName         应用名称,用于构造配置downloadId
     * @param reDownloaded    是否重新下载，若为false则使用第之前缓存，需保证appName、attachguid、fileName构造的downloadId已经存在
     * @param openAfterFinish 下载完成后是否打开文件
     * @param defaultStart    是否默认开始下载
     * @param previewUrl      文件预览Url地址
     */
    public static void go(Context context, String attachguid, String downloadUrl, String fileName, String appName, boolean reDownloaded, boolean openAfterFinish, boolean defaultStart, String previewUrl) {
        // The route extras use their own keys: appName is stored as "type", downloadUrl as "url"
        // and openAfterFinish as "openAfterComplete".
        PageRouter.getsInstance().build("/activity/download")
                .withString("attachguid", attachguid)
                .withString("url", downloadUrl)
                .withString("filename", fileName)
                .withString("type", appName)
                .withBoolean("reDownloaded", reDownloaded)
                .withBoolean("openAfterComplete", openAfterFinish)
                .withBoolean("defaultStart", defaultStart)
                .withString("previewUrl", previewUrl).navigation(context);
    }

}
