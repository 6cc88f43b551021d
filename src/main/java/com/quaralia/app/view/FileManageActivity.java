/*
 * Shows a user's files on four tab pages in a view pager, with list, tab and select state driven
 * by a presenter that is built by name through a factory and holds this activity as its view.
 * onCreate inflates the layout, wires the search box, sort popup, tabs and bottom sheet, and only
 * then creates the presenter and calls start and updateFiles, so any view callbacks from those
 * calls find the widgets and tags already set. The presenter calls back into showFileList,
 * changeTabAnim, showPop, selectAll and the edit-state methods. State is shared through view tags:
 * tvSelect holds the 0/1 select-all flag, tvSelectedcount the running selected count, and
 * bindingPop.tvTitle the position of the file the bottom sheet acts on. Page adapters report
 * selection changes through the handler.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.app.adapter.FileManagePagerView;
import com.quaralia.app.adapter.FileOrderAdapter;
import com.quaralia.app.databinding.WplFileDownPopupLayoutBinding;
import com.quaralia.app.databinding.WplFilemanageActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.UIWidgetExtKt;
import com.quaralia.app.v820.widget.CustomSheet;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.quaralia.ui.widget.viewpager.ViewPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.Pair;

/**
 * 文件管理
 */
public class FileManageActivity extends FrmBaseActivity implements IFileManage.IView, View.OnClickListener,
        RvItemClick.OnRvItemLongClickListener, RvItemClick.OnRvItemClickListener {
    protected IFileManage.IPresenter presenter;
    protected WplFilemanageActivityBinding binding;
    protected List<ViewPagerAdapter.IPagerView> listViews;
    protected ViewPagerAdapter vpAdapter;
    protected FileOrderAdapter fileAdapter;

    /**
     * A quarter of the screen width; it is the width of the tab slider and the distance it moves
     * per tab.
     */
    protected int slideX;

    protected CustomSheet sheet;
    protected WplFileDownPopupLayoutBinding bindingPop;


    /**
     * Receives selection changes from the page adapters, which get it in showFileList; msg.arg1 is
     * the change in selected count. A negative change clears the select-all checkbox, and the box
     * is checked again if the current page's adapter reports all selected. Example: count 3 and
     * arg1 -1 gives an unchecked box and "2 selected".
     */
    protected final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast needs the Integer tag set in initView or cancelEditState.
            int selectedCount = (Integer) binding.tvSelectedcount.getTag();
            if (msg.arg1 < 0) {
                binding.tvSelect.setTag(Integer.valueOf(0));
                binding.tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
            }
            selectedCount += msg.arg1;
            // Only the page at the presenter's current index decides whether the select-all box is
            // re-checked.
            FileManagePagerView pageView = (FileManagePagerView) listViews.get(presenter.getPageIndex());
            boolean isSelectAll = pageView.getAdapter().getIsSelectAll();
            if (isSelectAll) {
                binding.tvSelect.setTag(Integer.valueOf(1));
                binding.tvSelect.setDrawable(R.mipmap.img_checked_btn, 2);
            }
            binding.tvSelectedcount.setTag(Integer.valueOf(selectedCount));
            binding.tvSelectedcount.setText(getString(R.string.myfile_selected_count, selectedCount));

        }
    };

    public FileOrderAdapter getFileAdapter() {
        return fileAdapter;
    }

    public ViewPagerAdapter getVpAdapter() {
        return vpAdapter;
    }

    public List<ViewPagerAdapter.IPagerView> getListViews() {
        return listViews;
    }

    public int getSlideX() {
        return slideX;
    }

    public CustomSheet getSheet() {
        return sheet;
    }

    public WplFileDownPopupLayoutBinding getBindingPop() {
        return bindingPop;
    }

    public IFileManage.IPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WplFilemanageActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
        initCustomSheet();

        // The presenter is built by class name with pageControl and this activity as its view.
        presenter = (IFileManage.IPresenter) F.presenter.newInstance("FileManagePresenter", pageControl, this);
        presenter.start();

        presenter.updateFiles();
    }

    /**
     * 构建底部弹窗
     */
    public void initCustomSheet() {
        // Builds the bottom-sheet menu; each action reads the file position that showPop stored in
        // the tvTitle tag, and each closes the sheet afterwards.
        bindingPop = WplFileDownPopupLayoutBinding.inflate(getLayoutInflater());
        // The share row is shown only when IM auth is on.
        if (IMAuthUtil.getInstance().isIMAuth()) {
            bindingPop.rlShare.setVisibility(View.VISIBLE);
        } else {
            bindingPop.rlShare.setVisibility(View.GONE);
        }
        // The sheet is dismissed at once while the confirm dialog stays open; the position tag is
        // read only when the user confirms.
        bindingPop.rlDel.setOnClickListener(v -> {
            DialogUtil.showConfirmDialog(this, getString(R.string.prompt),
                    getString(R.string.myfile_delete_confirm), true,
                    (dialog, which) -> {
                        Object tag = bindingPop.tvTitle.getTag();
                        if (tag instanceof Integer) {
                            Integer position = (Integer) tag;
                            presenter.popDel(position);
                        }
                    }, (dialog, which) -> {
                    });
            if (sheet != null) {
                sheet.dismiss();
            }
        });
        // This row deletes nothing itself; it switches every page into multi-select edit mode.
        bindingPop.rlDelAll.setOnClickListener(v -> {
            showEditState();
            if (sheet != null) {
                sheet.dismiss();
            }
        });
        bindingPop.rlRename.setOnClickListener(v -> {
            Object tag = bindingPop.tvTitle.getTag();
            if (tag instanceof Integer) {
                Integer position = (Integer) tag;
                presenter.clickRename(position);
            }
            if (sheet != null) {
                sheet.dismiss();
            }
        });
        bindingPop.rlShare.setOnClickListener(v -> {
            Object tag = bindingPop.tvTitle.getTag();
            if (tag instanceof Integer) {
                Integer position = (Integer) tag;
                presenter.popShare(position);
            }
            if (sheet != null) {
                sheet.dismiss();
            }
        });
        bindingPop.btCancel.setOnClickListener(v -> {
            if (sheet != null) {
                sheet.dismiss();
            }
        });
        // The sheet is created after all listeners are attached to its content.
        sheet = new CustomSheet(getActivity(), bindingPop.getRoot());
    }

    @Override
    public void initView() {
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
        // Example: a 1080 px wide screen gives a 270 px slider and tab step.
        slideX = DeviceUtil.getPhoneWidth(this) / 4;

        pageControl.getNbBar().hideLine();

        // Swiping is off, so pages change only through tab clicks routed to presenter.changeTab.
        binding.vp.setCanSlide(false);
        //设置底部滑动块的大小
        binding.viewSlide.setLayoutParams(new LinearLayout.LayoutParams(slideX, ViewGroup.LayoutParams.WRAP_CONTENT));

        UIWidgetExtKt.setDrawableColor(binding.rlSearch.etKeyWord, R.color.main_fragment_grey_background, 15.5f);
        // The search box works as a button: the cursor is hidden and a finger-up starts the search
        // and consumes the event.
        binding.rlSearch.etKeyWord.setCursorVisible(false);
        binding.rlSearch.etKeyWord.setOnTouchListener((v, event) -> {
            //监听到点击事件就进行搜索
            if (event.getAction() == MotionEvent.ACTION_UP) {
                presenter.searchFile(false);
                return true;
            }
            return false;
        });

        //语音搜索插件,有则展示
        if (EpointServiceLoader.get(ICommonInfoProvider.class).pluginEnable("speech")) {
            binding.rlSearch.ivVoice.setVisibility(View.VISIBLE);
            binding.rlSearch.ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.searchFile(true);
                }
            });
        } else {
            binding.rlSearch.ivVoice.setVisibility(View.GONE);
        }

        //初始化文件排序
        List<Pair<String, Integer>> list = new LinkedList<>();
        // Each sort option pairs its label with an int: ascending 1, descending 0.
        list.add(new Pair<>(getString(R.string.myfile_order_aesc), 1));
        list.add(new Pair<>(getString(R.string.myfile_order_desc), 0));
        fileAdapter = (FileOrderAdapter) F.adapter.newInstance("FileOrderAdapter", this, list);
        // Every click toggles the popup; the list is reversed only when the clicked view reports
        // GONE. The null return satisfies the Kotlin Unit lambda.
        fileAdapter.setClickMonitor((v, pos) -> {
            displayOrHideOrder();
            if (v.getVisibility() == View.GONE) {
                presenter.reverseList();
            }
            return null;
        });

        binding.rvOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvOrder.setAdapter(fileAdapter);

        //初始化tag，设置状态
        binding.tvSelect.setTag(0);
        // Tab tags are the page indexes handed to changeTab and used by changeTabAnim.
        binding.tvWord.setTag(0);
        binding.tvMedia.setTag(1);
        binding.tvZip.setTag(2);
        binding.tvOther.setTag(3);
        // Holds the running selected count that the handler adds to.
        binding.tvSelectedcount.setTag(0);

        binding.tvSelect.setOnClickListener(this);
        binding.btnDel.setOnClickListener(this);
        binding.tvWord.setOnClickListener(this);
        binding.tvMedia.setOnClickListener(this);
        binding.tvZip.setOnClickListener(this);
        binding.tvOther.setOnClickListener(this);
        binding.rlSearch.ivRight.setOnClickListener(this);
        binding.flOrderList.setOnClickListener(this);
        binding.rlSearch.etKeyWord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tab click passes its 0 to 3 page index to the presenter.
        if (v == binding.tvWord || v == binding.tvMedia ||v == binding.tvZip ||v == binding.tvOther) {
            presenter.changeTab((Integer) v.getTag());
        }else if (v == binding.btnDel) {
            // Selected files are gathered from all pages, not only the visible one; with none
            // selected only a toast is shown.
            List<File> selectedFileList = new ArrayList<>();
            for (FileManagePagerView pagerView : (List<FileManagePagerView>) (List) listViews) {
                selectedFileList.addAll(pagerView.getAdapter().getSelectedList());
            }
            if (selectedFileList.isEmpty()) {
                toast(getString(R.string.myfile_delete_empty));
            } else {
                presenter.deleteFiles(selectedFileList);
            }
        } else if (v == binding.tvSelect) {
            // Flips the 0/1 flag and asks the presenter to select all when the box was unchecked.
            int select = (int) binding.tvSelect.getTag();
            binding.tvSelect.setTag(select == 0 ? 1 : 0);
            presenter.selectAll(select == 0);
        } else if (v == binding.rlSearch.ivRight || v == binding.flOrderList) {
            displayOrHideOrder();
        }
    }

    /**
     * 显示或隐藏排序的弹出框
     */
    public void displayOrHideOrder() {
        // When shown, the popup and list fade out over 250 ms and are set INVISIBLE at the end,
        // not GONE, and the sort icon is restored.
        if (binding.flOrderList.getVisibility() == View.VISIBLE) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(binding.rvOrder, "alpha", 1, 0.7f, 0);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(binding.flOrderList, "alpha", 1, 0.7f, 0);
            set.playTogether(animator2, animator1);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    binding.flOrderList.setVisibility(View.INVISIBLE);
                    binding.rlSearch.ivRight.setImageResource(R.mipmap.all_btn_rankdown_normal);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.setDuration(250).start();
        } else {
            // When hidden, the popup is made visible first so the fade-in can be seen; it fades in
            // over 500 ms while the list slides down from 100 px above, and the icon changes at
            // once.
            binding.flOrderList.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(binding.flOrderList, "alpha", 0f, 0.7f, 1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(binding.rvOrder, "alpha", 0f, 0.7f, 1f);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(binding.rvOrder, "translationY", -100f, 0f);
            set.playTogether(animator1, animator2, animator3);
            set.setDuration(500).start();

            binding.flOrderList.setVisibility(View.VISIBLE);

            binding.rlSearch.ivRight.setImageResource(R.mipmap.doc_btn_rankdown_normal_clicked);
        }
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        cancelEditState();
    }

    @Override
    public void onBackPressed() {
        //监听导航栏的取消键，如果是显示的话，就取消编辑，否则返回
        if (getNbViewHolder().nbLeftTv1.getVisibility() == View.VISIBLE) {
            cancelEditState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a "resultData" extra passes a path back to the
        // presenter.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("resultData")) {
                String path = data.getStringExtra("resultData");
                presenter.returnSelected(path);
            }
        }
        // Files are reloaded after every result, whatever its code.
        presenter.updateFiles();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // A null tag counts as an empty string, so only views tagged "more" open the menu and
        // other clicks open the file.
        String tag = view.getTag() == null ? "" : view.getTag().toString();
        if (TextUtils.equals(tag, "more")) {
            presenter.clickMore(position);
        } else {
            presenter.clickFile(position);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
        presenter.longClickFile(position);
    }


    @Override
    public void showTitle(String title) {
        // An empty or null title falls back to the offline-file string.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.offline_file) : title);
    }

    @Override
    public void showFileList(List<List<File>> fileLists, int pageIndex) {
        // The first call builds one page per list and the pager adapter. Later calls only notify
        // each existing page's adapter, so the number of lists must not exceed the pages built the
        // first time.
        if (vpAdapter == null) {
            listViews = new ArrayList<>();
            for (int i = 0; i < fileLists.size(); i++) {
                FileManagePagerView pagerView = new FileManagePagerView(pageControl);
                pagerView.initAdapter(handler, fileLists.get(i), this, this);
                listViews.add(pagerView);
            }

            vpAdapter = new ViewPagerAdapter(listViews);

            // Keeps every page alive off screen; four lists give a limit of 3.
            binding.vp.setOffscreenPageLimit(fileLists.size() - 1);
            binding.vp.setAdapter(vpAdapter);
        } else {
            for (int i = 0; i < fileLists.size(); i++) {
                FileManagePagerView pagerView = (FileManagePagerView) listViews.get(i);
                pagerView.getAdapter().notifyDataSetChanged();
            }
        }
        // Each page shows an empty-state image and text when its list is empty, and hides it
        // otherwise.
        for (int i = 0; i < fileLists.size(); i++) {
            FileManagePagerView pagerView = (FileManagePagerView) listViews.get(i);
            NonFullStatusControl statusControl = pagerView.getStatusControl();
            if (fileLists.get(i).isEmpty()) {
                statusControl.showStatus(R.mipmap.load_icon_zwsj, getString(R.string.myfile_empty));
            } else {
                statusControl.hideStatus();
            }
        }
    }

    @Override
    public void showEditState() {
        // Edit mode swaps the back button for the left cancel text and shows the prompt and action
        // bar; listViews must already exist from showFileList.
        getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
        pageControl.getNbBar().hideNbBack();
        binding.tvPrompt.setVisibility(View.VISIBLE);
        binding.rlAction.setVisibility(View.VISIBLE);
        for (FileManagePagerView pagerView : (List<FileManagePagerView>) (List) listViews) {
            pagerView.getAdapter().setIsEdit(true);
        }
    }

    @Override
    public void cancelEditState() {
        getNbViewHolder().nbLeftTv1.setVisibility(View.GONE);
        pageControl.getNbBar().showNbBack();
        binding.tvPrompt.setVisibility(View.GONE);
        binding.rlAction.setVisibility(View.GONE);
        // Leaving edit mode also clears every page's selection, so the count and checkbox are
        // reset to 0 below to match.
        for (FileManagePagerView pagerView : (List<FileManagePagerView>) (List) listViews) {
            pagerView.getAdapter().setIsEdit(false);
            pagerView.getAdapter().setAllSelected(false);
        }
        binding.tvSelectedcount.setTag(0);
        binding.tvSelectedcount.setText(getString(R.string.myfile_selected_count, 0));
        binding.tvSelect.setTag(0);
        binding.tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
    }

    @Override
    public void showPop(String name, int position) {
        if (bindingPop != null) {
            // The position is stored on the title view so that the sheet's actions can read it
            // later.
            bindingPop.tvTitle.setTag(position);
            bindingPop.tvTitle.setText(name);
            // The icon is picked from the file name.
            Glide.with(this).load(FileUtil.getImgByFileNameV8(name)).into(bindingPop.ivTitle);
        }

        if (sheet != null) {
            sheet.show();
        }
    }

    @Override
    public void changeTabAnim(int currentIndex, int destIndex, int animDuration) {
        //移动tab的点
        binding.viewSlide.clearAnimation();
        float from = binding.viewSlide.getTranslationX();
        //滑块最终停在目标tab的位置
        float to = from + ((destIndex - currentIndex) * slideX + (currentIndex * slideX - from));
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.viewSlide, "translationX",
                from, to);
        animator.setDuration(200);
        animator.start();

        int grayColor = ContextCompat.getColor(pageControl.getContext(), R.color.gray_8a8f99);
        int black = ContextCompat.getColor(pageControl.getContext(), R.color.black_2e3033);
        // All tabs turn grey and then only the target is turned black; an index outside 0 to 3
        // leaves all grey.
        binding.tvWord.setTextColor(grayColor);
        binding.tvMedia.setTextColor(grayColor);
        binding.tvZip.setTextColor(grayColor);
        binding.tvOther.setTextColor(grayColor);

        switch (destIndex) {
            case 0:
                binding.tvWord.setTextColor(black);
                break;
            case 1:
                binding.tvMedia.setTextColor(black);
                break;
            case 2:
                binding.tvZip.setTextColor(black);
                break;
            case 3:
                binding.tvOther.setTextColor(black);
                break;
            default:
                break;
        }
        // The page switches without a scroll animation.
        binding.vp.setCurrentItem(destIndex, false);
        FileManageAdapter adapter = ((FileManagePagerView) listViews.get(destIndex)).getAdapter();
        // In edit mode the checkbox flag is synced to the target page's select-all state, and
        // selectAll then refreshes the icon and that page's selection.
        if (adapter.getIsEdit()) {
            binding.tvSelect.setTag(adapter.getIsSelectAll() ? 1 : 0);
            selectAll((int) binding.tvSelect.getTag() != 0, destIndex);

        }
    }


    @Override
    public void selectAll(boolean selectAll, int position) {
        // Sets the checkbox icon and the selection of every item on the given page.
        FileManageAdapter adapter = ((FileManagePagerView) listViews.get(position)).getAdapter();
        if (!selectAll) {
            binding.tvSelect.setDrawable(R.mipmap.img_unchecked_btn, 2);
            adapter.setAllSelected(false);
        } else {
            binding.tvSelect.setDrawable(R.mipmap.img_checked_btn, 2);
            adapter.setAllSelected(true);
        }
    }

    public static void go(Context context) {
        PageRouter.getsInstance().build("/activity/filemanage").navigation(context);
    }

    public static void go(Activity activity, String path, String title, int requestCode) {
        // Opens the page in pick mode with a start path and title; the result reaches the caller
        // under its request code.
        PageRouter.getsInstance().build("/activity/filemanage").withBoolean("isSelect", true)
                .withString("path", path).withString("title", title).navigation(activity, requestCode);
    }

    public static void go(Fragment fragment, String path, String title, int requestCode) {
        PageRouter.getsInstance().build("/activity/filemanage").withBoolean("isSelect", true)
                .withString("path", path).withString("title", title).navigation(fragment, requestCode);
    }

    public static void go(Activity activity, int requestCode) {
        // Pick mode with an empty path and title.
        go(activity, "", "", requestCode);
    }

    public static void go(Fragment fragment, int requestCode) {
        go(fragment, "", "", requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending selection messages are dropped so none reaches the views after the activity is
        // gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);//关闭Activity时移除Handler的Callback和Message
        }
    }

    public static void go(Context context, String path, String title) {
        // Opens the page for browsing a path with a title; pick mode is not set and no result is
        // requested.
        PageRouter.getsInstance().build("/activity/filemanage").withString("path", path)
                .withString("title", title).navigation(context);
    }
}
