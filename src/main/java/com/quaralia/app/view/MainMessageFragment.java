/*
 * Runs the message tab: a five-column grid of pinned items, a message list filtered by type, a
 * drop-down for picking that type, and status bars for PC login and IM connection.
 * onActivityCreated registers on the EventBus, inflates the binding, creates the presenter and
 * only then calls initView, because initTitleTag asks the presenter for the current type's label.
 * The presenter pushes data back through the IMainMessage.IView callbacks. onReceiveMsg turns bus
 * events into status-bar changes or passes them to the presenter. The current filter type lives in
 * mainMessageAdapter and is read by the title tag, the drop-down highlight and the type click
 * handler.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.BaseMainMessageAdapter;
import com.quaralia.app.adapter.MainMessageAdapter;
import com.quaralia.app.adapter.MainMessageTopAdapter;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.databinding.WplMessageFragmentBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;
import com.quaralia.ui.util.QmuiUtil;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.recyclerview.PauseRvScrollListListener;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息
 */
public class MainMessageFragment extends BaseMainFragment implements IMainMessage.IView {

    /**
     * Set in onActivityCreated from initPresenter, so a subclass can supply its own presenter;
     * every refresh path goes through it.
     */
    protected IMainMessage.IPresenter presenter;

    /**
     * Inflated in onActivityCreated; every view in this class is reached through it, so view
     * methods must not run before that point.
     */
    protected WplMessageFragmentBinding binding;

    /**
     * 标题上的消息类型标签
     */
    protected TextView titleTagTv;
    /**
     * 消息类型选择Adapter
     */
    protected RecyclerView.Adapter<TagViewHolder> messageTypeAdapter;
    /**
     * 消息列表Adapter
     */
    protected MainMessageAdapter mainMessageAdapter;
    /**
     * 置顶消息Adapter
     */
    protected MainMessageTopAdapter mainMessageTopAdapter;

    /**
     * PC在线状态的键，值为1时显示PC在线状态
     */
    protected String state = "state";
    /**
     * PC端设备类型的键
     */
    protected String devicestring = "devicestring";
    /**
     * 手机通知状态的键
     */
    protected String mutmobilenoti = "mutmobilenoti";

    /**
     * True until the first refresh(), which lets the first onResume skip presenter.updateIMMsg.
     */
    protected boolean isFirst = true;

    /**
     * Loaded once in initView; started on the IM status icon by the login and relogin states and
     * stopped by showIMErrorState through clearAnimation.
     */
    protected Animation animation;

    public TextView getTitleTagTv() {
        return titleTagTv;
    }

    public String getState() {
        return state;
    }

    public String getDevicestring() {
        return devicestring;
    }

    public String getMutmobilenoti() {
        return mutmobilenoti;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public Animation getAnimation() {
        return animation;
    }

    public RecyclerView.Adapter<TagViewHolder> getMessageTypeAdapter() {
        return messageTypeAdapter;
    }

    public MainMessageAdapter getMainMessageAdapter() {
        return mainMessageAdapter;
    }

    public MainMessageTopAdapter getMainMessageTopAdapter() {
        return mainMessageTopAdapter;
    }

    public IMainMessage.IPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so the check keeps a second call
        // here from failing; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = WplMessageFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // Must come before initView, since initTitleTag calls presenter.getTypePair and the click
        // and refresh handlers call the presenter.
        presenter = initPresenter();
        initView();
        presenter.start();
    }

    public IMainMessage.IPresenter initPresenter() {
        return new MainMessagePresenter(pageControl, this);
    }

    @Override
    public void initView() {
        super.initView();
        setNbLeftShowHeader();
        setTitle(getString(R.string.tab_message));

        // Installs the status page that refreshItems uses to show the empty-list picture and text
        // in place of the list content.
        NonFullStatusControl nonFullStatus = new NonFullStatusControl(pageControl, binding.flStatus,
                binding.wplMessageList.llMainContent);
        pageControl.setStatusPage(nonFullStatus);

        // Tapping the overlay around the type list closes it, because toggleMessageTypeVisible
        // hides the overlay whenever it is visible.
        binding.wplMessageTypeDialog.flMessageType.setOnClickListener(v -> {
            toggleMessageTypeVisible();
        });

        // initRv must run first because initTitleTag reads the filter type from
        // mainMessageAdapter.
        initRv();
        initTitleTag();

        binding.customRefreshLayout.setBackgroundColor(
                ContextCompat.getColor(EpointUtil.getApplication(), R.color.main_fragment_grey_background));
        // Pull-to-refresh reloads tips and head photos with true, while onResume passes false;
        // stopSwipeRefresh ends the spinner.
        binding.customRefreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.updateTipMsg();
            presenter.updateHeadPhoto(true);
        });
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.frm_loading_animation);
        showDrawParent();
        setOnClickListeners();
    }

    /**
     * 初始化消息类型标签
     */
    public void initTitleTag() {
        // Builds a small tag beside the nav-bar title that shows the active filter name; it starts
        // hidden and onClickMessageTypeItem shows it for any type other than 0.
        INbControl.ViewHolder viewHolder = getNbViewHolder();
        Pair<Integer, String> typePair = presenter.getTypePair(mainMessageAdapter.getFilterType());
        titleTagTv = new TextView(getContext());
        titleTagTv.setId(R.id.qbtn_tag);
        titleTagTv.setText(typePair.second);
        titleTagTv.setTextSize(12);
        titleTagTv.setVisibility(View.GONE);
        titleTagTv.setGravity(Gravity.CENTER);
        titleTagTv.setBackgroundResource(R.mipmap.contacts_bg_group_type);
        titleTagTv.setTextColor(ContextCompat.getColor(EpointUtil.getApplication(), R.color.message_tag_blue_text));
        //FIXME RelativeLayout可能会被更改
        View nbRoot = viewHolder.nbRoot;
        // When the root's first child is itself a RelativeLayout, the tag goes into that child,
        // because RIGHT_OF only works against a sibling such as nbLeftTv2.
        if (nbRoot instanceof ViewParent) {
            RelativeLayout rl = (RelativeLayout) nbRoot;
            if (rl.getChildCount() >= 1) {
                View nbRootChild = rl.getChildAt(0);
                if (nbRootChild instanceof RelativeLayout) {
                    rl = (RelativeLayout) nbRootChild;
                }
            }
            int id = viewHolder.nbLeftTv2.getId();
            int p10 = DensityUtil.dip2px(rl.getContext(), 10);
            // Tag is 40dp by 20dp with a 10dp left margin; for example, at a density where 10dp is
            // 30px, it is 120 by 60 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(p10 * 4, p10 * 2);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, id);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.leftMargin = p10;
            rl.addView(titleTagTv, layoutParams);
        }
        // The drop-down arrow is laid out against the tag's id, so the tag must already be in the
        // layout.
        addTitleRightDownIcon(titleTagTv.getId());

        // The tag, the arrow and the title text all open the same type drop-down.
        titleTagTv.setOnClickListener(v -> {
            onClickTitle();
        });
        viewHolder.nbLeftIv2.setOnClickListener(v -> {
            onClickTitle();
        });
        viewHolder.nbLeftTv2.setOnClickListener(v -> {
            onClickTitle();
        });
    }

    /**
     * 初始化消息列表
     */
    public void initRv() {
        // Shared by the pinned grid and the main list; it resolves the tapped row's map by
        // position and ignores adapters of another type and rows with no data.
        RvItemClick.OnRvItemClickListener itemClickListener = (adapter, view, position) -> {
            Map<String, Object> data = null;
            if (adapter instanceof BaseMainMessageAdapter) {
                data = ((BaseMainMessageAdapter) adapter).getItemData(position);
            }
            if (data == null) {
                return;
            }
            presenter.onClickMessageItem(data);
        };

        // Installed only on the main list, so pinned items have no long-press action.
        RvItemClick.OnRvItemLongClickListener itemLongClickListener = (adapter, view, position) -> {
            Map<String, Object> data = null;
            if (adapter instanceof BaseMainMessageAdapter) {
                data = ((MainMessageAdapter) adapter).getItemData(position);
            }
            if (data == null) {
                return;
            }
            presenter.onLongClickMessageItem(data);
        };

        // Both adapters start on the same empty list; the presenter later gives each its own data
        // through setDataList.
        ArrayList<Map<String, Object>> emptyList = new ArrayList<>();
        // Adapters are created by name through F.adapter, so the registered class must be
        // compatible with the cast or this throws ClassCastException.
        mainMessageTopAdapter = (MainMessageTopAdapter) F.adapter.newInstance("MainMessageTopAdapter",
                emptyList);
        // The span count is given to the adapter and to the GridLayoutManager below; keep the two
        // values equal.
        mainMessageTopAdapter.setSpanCount(5);

        mainMessageTopAdapter.setItemClickListener(itemClickListener);
        binding.wplMessageList.rvTop.setAdapter(mainMessageTopAdapter);
        binding.wplMessageList.rvTop.setLayoutManager(new GridLayoutManager(getContext(), 5));
        binding.wplMessageList.rvTop.setHasFixedSize(true);
        binding.wplMessageList.rvTop.setNestedScrollingEnabled(false);

        mainMessageAdapter = (MainMessageAdapter) F.adapter.newInstance("MainMessageAdapter",
                emptyList);
        mainMessageAdapter.setItemClickListener(itemClickListener);
        mainMessageAdapter.setItemLongClickListener(itemLongClickListener);
        binding.wplMessageList.rvModule.setAdapter(mainMessageAdapter);
        binding.wplMessageList.rvModule.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.wplMessageList.rvModule.setHasFixedSize(true);
        binding.wplMessageList.rvModule.setNestedScrollingEnabled(false);

        //动画
        DefaultItemAnimator itemAnimator1 = new DefaultItemAnimator();
        itemAnimator1.setSupportsChangeAnimations(false);
        itemAnimator1.setAddDuration(0);
        itemAnimator1.setRemoveDuration(0);
        itemAnimator1.setMoveDuration(0);
        binding.wplMessageList.rvTop.setItemAnimator(itemAnimator1);
        binding.wplMessageList.rvTop.addOnScrollListener(new PauseRvScrollListListener());

        // Each RecyclerView gets its own animator instance; one ItemAnimator is not shared between
        // two lists.
        DefaultItemAnimator itemAnimator2 = new DefaultItemAnimator();
        itemAnimator2.setSupportsChangeAnimations(false);
        itemAnimator2.setAddDuration(0);
        itemAnimator2.setRemoveDuration(0);
        itemAnimator2.setMoveDuration(0);
        binding.wplMessageList.rvModule.setItemAnimator(itemAnimator2);
        binding.wplMessageList.rvModule.addOnScrollListener(new PauseRvScrollListListener());
    }

    public void onClickTitle() {
        // Built lazily on the first title tap and reset to null in onDestroyView, so a recreated
        // view binds a fresh adapter to the new RecyclerView.
        if (messageTypeAdapter == null) {
            messageTypeAdapter = new RecyclerView.Adapter<TagViewHolder>() {
                @NonNull
                @Override
                public TagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroupParent, int viewType) {
                    Context context = viewGroupParent.getContext();
                    View itemView = LayoutInflater.from(context)
                            .inflate(R.layout.wpl_message_tag, viewGroupParent, false);
                    // Each tag is a 73dp by 24dp button, centred in a full-width frame with 15.5dp
                    // top padding.
                    int height = DensityUtil.dp2px(24);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(73), height);
                    layoutParams.gravity = Gravity.CENTER;
                    FrmFrameLayout frameLayout = new FrmFrameLayout(context);
                    frameLayout.setPadding(0, DensityUtil.dp2px(15.5f), 0, 0);
                    frameLayout.addView(itemView, layoutParams);
                    ViewGroup.LayoutParams pLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    frameLayout.setLayoutParams(pLayoutParams);
                    TagViewHolder vh = new TagViewHolder(frameLayout);
                    QMUIRoundButtonDrawable backgroundDrawable = QmuiUtil.getQmuiViewBg(vh.roundButton);
                    if (backgroundDrawable != null) {
                        // A corner radius equal to the full height is at least half the height,
                        // which turns the button into a pill.
                        backgroundDrawable.setCornerRadius(height);
                    }
                    return vh;
                }

                @Override
                public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
                    // Types are fetched from the presenter on each bind, and getItemCount uses the
                    // same list, so the drop-down follows whatever the presenter returns.
                    List<Pair<Integer, String>> types = presenter.getMessageTypes();
                    holder.roundButton.setText(types.get(position).second);
                    // The entry whose type id equals the adapter's current filter gets blue
                    // colours and all the others grey; onClickMessageTypeItem refreshes this
                    // adapter so the highlight moves.
                    if (types.get(position).first == mainMessageAdapter.getFilterType()) {
                        holder.roundButton.setTextColor(
                                ContextCompat.getColor(EpointUtil.getApplication(), R.color.message_tag_type_text));
                        QmuiUtil.setBgColorForQMUIRB(holder.roundButton,
                                ContextCompat.getColor(EpointUtil.getApplication(), R.color.message_tag_type_blue_bg));
                    } else {
                        holder.roundButton.setTextColor(
                                ContextCompat.getColor(EpointUtil.getApplication(), R.color.message_tag_type_grey_text));
                        QmuiUtil.setBgColorForQMUIRB(holder.roundButton,
                                ContextCompat.getColor(EpointUtil.getApplication(), R.color.message_tag_type_grey_bg));
                    }
                    holder.roundButton.setTextSize(14);
                    holder.roundButton.setOnClickListener(v -> {
                        // Uses the list and position captured at bind time; a later change to the
                        // types only reaches this handler after a rebind.
                        Pair<Integer, String> pair = types.get(position);
                        onClickMessageTypeItem(pair);
                    });
                }

                @Override
                public int getItemCount() {
                    return presenter.getMessageTypes().size();
                }
            };
            binding.wplMessageTypeDialog.rvMessageType.setAdapter(messageTypeAdapter);
        }
        // Runs on every tap, including the first one that builds the adapter, so the first tap
        // also opens the drop-down.
        toggleMessageTypeVisible();
    }

    public void onClickMessageTypeItem(Pair<Integer, String> typePair) {
        // The drop-down closes on any pick, but choosing the type that is already active changes
        // nothing else.
        toggleMessageTypeVisible();
        if (mainMessageAdapter.getFilterType() != typePair.first) {
            int filterType = typePair.first;
            String filterName = typePair.second;
            titleTagTv.setText(filterName);
            // Type 0 hides the tag and any other type shows its name; for example, picking (2,
            // "name") shows "name", while picking (0, label) hides it.
            if (typePair.first == 0) {
                titleTagTv.setVisibility(View.GONE);
            } else {
                titleTagTv.setVisibility(View.VISIBLE);
            }
            messageTypeAdapter.notifyDataSetChanged();
            // Setting the filter on the main adapter and then redrawing it is what narrows the
            // visible message list.
            mainMessageAdapter.setFilterType(filterType);
            mainMessageAdapter.notifyDataSetChanged();
        }
    }

    public void toggleMessageTypeVisible() {
        if (binding.wplMessageTypeDialog.flMessageType.getVisibility() == View.VISIBLE) {
            hideMessageType(true);
        } else {
            // Opening turns the arrow upside down and makes the overlay visible before the card
            // fades in (alpha 0, 0.7, 1) and slides down 100px over 200ms.
            NbImageView nbImageView = getNbViewHolder().nbLeftIv2;
            binding.wplMessageTypeDialog.flMessageType.setVisibility(View.VISIBLE);
            nbImageView.setRotation(180);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(binding.wplMessageTypeDialog.cvMessageType, "alpha", 0.0f, 0.7f, 1.0f)
                    , ObjectAnimator.ofFloat(binding.wplMessageTypeDialog.cvMessageType, "translationY", -100, 0f));
            animatorSet.setDuration(200).start();
        }
    }

    public void hideMessageType(boolean playAnim) {
        // The animated close is the reverse slide and fade; the overlay only becomes INVISIBLE in
        // onAnimationEnd, so the card stays on screen while it moves out.
        if (playAnim) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(binding.wplMessageTypeDialog.cvMessageType, "alpha", 1.0f, 0.7f, 0f)
                    , ObjectAnimator.ofFloat(binding.wplMessageTypeDialog.cvMessageType, "translationY", 0f, -100));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    binding.wplMessageTypeDialog.flMessageType.setVisibility(View.INVISIBLE);
                }
            });
            animatorSet.setDuration(200).start();
        } else {
            // The instant close also sets the card's alpha to 0 so nothing shows before the next
            // open animates alpha from 0 again.
            binding.wplMessageTypeDialog.flMessageType.setVisibility(View.INVISIBLE);
            binding.wplMessageTypeDialog.cvMessageType.setAlpha(0f);
        }
        // The arrow resets at once on both paths, without waiting for the close animation.
        getNbViewHolder().nbLeftIv2.setRotation(0);
    }

    @Override
    public void refreshItems(List<Map<String, Object>> items) {
        if (mainMessageAdapter != null) {
            // For an empty result, the status page's top margin is set to the PC tip bar's height
            // so the empty picture sits below that bar.
            if (items.isEmpty()) {
                ViewGroup.LayoutParams layoutParams = binding.flStatus.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = binding.wplMessageStatus.llPcTip.getHeight();
                }
                pageControl.getStatusPage().showStatus(R.mipmap.img_msg_none_bg, getString(R.string.msg_empty));
            } else {
                pageControl.getStatusPage().hideStatus();
                mainMessageAdapter.setDataList(items);
                mainMessageAdapter.notifyDataSetChanged();
            }
            // The tab badge is recomputed from the presenter on both paths.
            refreshTip(presenter.getTips());
        }
    }

    @Override
    public void refreshListItem(Map<String, Object> messageItem) {
        if (mainMessageAdapter != null) {
            // The adapter finds the row by its map rather than by index; the tab badge is
            // refreshed afterwards.
            mainMessageAdapter.notifyItemChanged(messageItem);
            refreshTip(presenter.getTips());
        }
    }

    @Override
    public void removeListItem(Map<String, Object> messageItem) {
        if (mainMessageAdapter != null) {
            mainMessageAdapter.notifyItemRemoved(messageItem);
            refreshTip(presenter.getTips());
        }
    }

    @Override
    public void refreshTopItems(List<Map<String, Object>> items) {
        if (mainMessageTopAdapter != null) {
            // The grid's visibility is set from the new item count before the data is handed to
            // the adapter.
            refreshTopCount(items.size());
            mainMessageTopAdapter.setDataList(items, false);
            mainMessageTopAdapter.notifyDataSetChanged();
        }
    }

    public void refreshTopCount(int count) {
        // The top tip text is hidden on every call; only the grid's visibility depends on the
        // count.
        binding.wplMessageList.tvTopTip.setVisibility(View.GONE);
        if (count == 0) {
            binding.wplMessageList.rvTop.setVisibility(View.GONE);
        } else {
            binding.wplMessageList.rvTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshTopItem(Map<String, Object> messageItem, boolean isTop) {
        if (mainMessageTopAdapter != null) {
            mainMessageTopAdapter.notifyItemStatusChanged(messageItem, isTop);
            // The count is read from the adapter after it applies the pin or unpin, so the grid
            // hides once the last pinned item is removed.
            refreshTopCount(mainMessageTopAdapter.getDataList().size());
        }
    }

    @Override
    public void showAppQuickStart(List<QuickBean> beanList) {
        // A null list is ignored, but an empty list is passed on to showQuickStart.
        if (beanList == null) {
            return;
        }
        showQuickStart(beanList);
    }

    @Override
    public void refreshTip(int tip) {
        // The badge only reaches the host when the presenter exists and the activity implements
        // IMain.IView; any other host gets nothing.
        if (presenter != null && getActivity() instanceof IMain.IView) {
            ((IMain.IView) getActivity()).setTips(this, tip);
        }
    }

    @Override
    public void setTitle(String title) {
        // Writes to nbLeftTv2, the same view that the title tag is placed to the right of.
        setFragmentBoldTitle(pageControl.getNbBar().getViewHolder().nbLeftTv2, title);
    }

    @Override
    public void stopSwipeRefresh() {
        if (binding.customRefreshLayout != null) {
            binding.customRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void updateIMHeadPhoto() {
        // Both lists are redrawn in full so every row rebinds and loads the updated avatars.
        if (mainMessageAdapter != null) {
            mainMessageAdapter.notifyDataSetChanged();
        }
        if (mainMessageTopAdapter != null) {
            mainMessageTopAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onReceiveMsg(MessageEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so every branch may touch views
        // directly.
        super.onReceiveMsg(event);
        if (4097 == event.type) {
            if (event.data != null) {
                //是否是mainmodule控制字体颜色，mainmodule为true，非mainmodule为false
                if (TextUtils.equals(String.valueOf(event.data.get("android")), "/fragment/mainmodule")) {
                    //相应按照传入的参数去改变顶部文字及图标颜色
                    pageControl.setStatusBarFontIconDark(
                            StringUtil.parse2int(event.data.get("bartxtcolor"), 0) == 0 ? false
                                    : true);
                } else {
                    //非mainmodule时关闭消息类型弹框
                    if (binding.wplMessageTypeDialog.flMessageType != null
                            && binding.wplMessageTypeDialog.flMessageType.getVisibility() == View.VISIBLE) {
                        // Closes without animation, so the drop-down does not linger on the screen
                        // being switched to.
                        hideMessageType(false);
                    }
                }
            }
        } else if (Constants.TYPE_UPDATE_SHORTCUTVIEW == event.type) {
            View view = getView();
            if (view != null) {
                // Posting to the view's queue runs the update after pending layout; with no view
                // yet, the update is skipped.
                view.post(() -> {
                    presenter.updateAppQuickStart();
                });
            }
        } else if (event.type == 3001) {
            // 显示PC在线状态
            if (event.data != null && TextUtils.equals(String.valueOf(event.data.get(state)), "1")) {
                // When state is "1", devicestring and mutmobilenoti must be present, because
                // toString is called on both; mutmobilenoti "0" appends the mobile-notify text
                // after a comma.
                showPcState(event.data.get(devicestring).toString(), getString(R.string.ccim_login_pc), "0".equals(
                        event.data.get(mutmobilenoti).toString()) ? "," + getString(R.string.ccim_mobile_notify) : "");
            } else {
                hidePcState();
            }

        } else if (event.type == 3002) {//隐藏第三方状态（im）
            // Same steps as loginSuccess: the IM bar is hidden, IM messages reload through
            // hideIMStatus, and then the PC status is fetched again.
            hideIMStatus();
            presenter.getPCStatus();
        } else if (event.type == 3003) {//im连接失败状态显示
            showIMErrorState();
        } else if (Constants.TYPE_IM_SHOW_HIDE == event.type) {
            // Bus events not matched above fall through to presenter.dealReceivedMessage.
            presenter.onImAuthChange();
        } else {
            //其他消息交给presenter处理
            presenter.dealReceivedMessage(event);
        }
    }

    public void showPcState(String player, String login_result, String connectMsg) {
        // Only "mac", "web" and "pc" get display labels; any other device string is shown as it
        // came in.
        if ("mac".equals(player)) {
            player = "Mac";
        }
        if ("web".equals(player)) {
            player = "Web";
        }
        if ("pc".equals(player)) {
            player = "电脑端";
        }
        // Parts are joined with spaces; for example, "mac", the login text and an empty connectMsg
        // give "Mac <login text> " with a trailing space.
        binding.wplMessageStatus.tvPcState.setText(player + " " + login_result + " " + connectMsg);
        binding.wplMessageStatus.llPcState.setVisibility(View.VISIBLE);
        binding.wplMessageStatus.linePcState.setVisibility(View.VISIBLE);
    }

    public void hidePcState() {
        binding.wplMessageStatus.llPcState.setVisibility(View.GONE);
        binding.wplMessageStatus.linePcState.setVisibility(View.GONE);
    }

    @Override
    public void showIMErrorState() {
        // im连接失败状态显示
        binding.wplMessageStatus.ivIMState.clearAnimation();
        // The spinner from the login states is stopped and its grey tint removed, so the error
        // icon shows in its own colours.
        binding.wplMessageStatus.ivIMState.setImageResource(R.mipmap.img_im_status_error);
        binding.wplMessageStatus.ivIMState.clearColorFilter();//重置成原色
        binding.wplMessageStatus.tvIMState.setText(R.string.ccim_login_error);
        binding.wplMessageStatus.llIMState.setVisibility(View.VISIBLE);
        binding.wplMessageStatus.lineIMState.setVisibility(View.VISIBLE);
    }

    public void showIMReLoginState() {
        // The relogin and login states share the same spinning grey icon and differ only in their
        // text.
        binding.wplMessageStatus.ivIMState.startAnimation(animation);
        binding.wplMessageStatus.ivIMState.setImageResource(R.mipmap.img_loading_footer);
        //着色成灰色
        binding.wplMessageStatus.ivIMState.setColorFilter(Color.GRAY);
        binding.wplMessageStatus.tvIMState.setText(R.string.ccim_relogin);
        binding.wplMessageStatus.llIMState.setVisibility(View.VISIBLE);
        binding.wplMessageStatus.lineIMState.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIMLoginState() {
        binding.wplMessageStatus.ivIMState.startAnimation(animation);
        binding.wplMessageStatus.ivIMState.setImageResource(R.mipmap.img_loading_footer);
        //着色成灰色
        binding.wplMessageStatus.ivIMState.setColorFilter(Color.GRAY);
        binding.wplMessageStatus.tvIMState.setText(R.string.ccim_login);
        binding.wplMessageStatus.llIMState.setVisibility(View.VISIBLE);
        binding.wplMessageStatus.lineIMState.setVisibility(View.VISIBLE);
    }

    @Override
    public void dealPCStatus(JsonObject response) {
        String login_result = getString(R.string.ccim_login_pc);
        // The response must hold state, devicestring and mutmobilenoti; Gson's get returns null
        // for a missing key, so getAsString would then throw.
        String jsonState = response.get(state).getAsString();
        String jsonPlayer = response.get(devicestring).getAsString();
        String jsonNoti = response.get(mutmobilenoti).getAsString();
        // mutmobilenoti "0" adds the mobile-notify text, matching how onReceiveMsg builds the same
        // message for event 3001.
        String connectMsg = TextUtils.equals(jsonNoti, "0") ? "," + getString(R.string.ccim_mobile_notify) : "";
        if (TextUtils.equals(jsonState, "1")) {
            showPcState(jsonPlayer, login_result, connectMsg);
        } else {//PC未在线
            hidePcState();
        }
    }

    @Override
    public void loginSuccess() {
        hideIMStatus();
        presenter.getPCStatus();
    }

    @Override
    public void loginError() {
        showIMErrorState();
    }

    /**
     * 隐藏IM状态栏并刷新IM消息
     */
    public void hideIMStatus() {
        binding.wplMessageStatus.llIMState.setVisibility(View.GONE);
        binding.wplMessageStatus.lineIMState.setVisibility(View.GONE);
        // Hiding the bar also reloads IM messages, so every caller of this method triggers that
        // reload.
        presenter.updateIMMsg();
    }

    public void setOnClickListeners() {
        // Tapping the IM status bar retries the login, and tapping the PC status bar opens the
        // page for logging the PC out.
        binding.wplMessageStatus.llIMState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoginIM();
            }
        });

        binding.wplMessageStatus.llPcState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogOutPc();
            }
        });
    }

    public void reLoginIM() {
        // The spinner shows first; the presenter's result then replaces it through loginSuccess or
        // loginError.
        showIMReLoginState();
        //重新登录IM
        presenter.loginIM();
    }

    /**
     * 打开退出电脑端登录的页面
     */
    public void goLogOutPc() {
        // Does nothing unless multi-device login is enabled; otherwise it asks the IM plugin's
        // provider to open its "goLogoutPC" page and ignores both the response and any failure.
        if (IMAuthUtil.getInstance().enableMulti()) {
            Map<String, String> maps = new HashMap<>(1);
            maps.put("method", "goLogoutPC");
            PluginRouter.getInstance()
                    .route(getContext(), IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", maps,
                            new SimpleCallBack<JsonObject>() {
                                @Override
                                public void onResponse(JsonObject t) {

                                }

                                @Override
                                public void onFailure(int errorNo, String errorMsg, JsonObject ext) {

                                }
                            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, so a recreated view registers again.
        EventBus.getDefault().unregister(this);
        messageTypeAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the tab reloads tips and avatars, and every return after the first also
        // reloads IM messages.
        refresh();
    }

    public void refresh() {
        presenter.updateTipMsg();
        if (!isFirst) {
            presenter.updateIMMsg();
        }
        isFirst = false;
        // Passes false here, while pull-to-refresh passes true.
        presenter.updateHeadPhoto(false);
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        public QMUIRoundButton roundButton;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            // The tag button is found by id inside the wrapped wpl_message_tag layout; titleTagTv
            // uses the same id but sits in the nav bar, outside this tree.
            roundButton = itemView.findViewById(R.id.qbtn_tag);
        }
    }

}
