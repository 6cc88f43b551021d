/*
 * Supplies shared navigation-bar behaviour for the main tab fragments. It can bold and size the
 * title, place a pull-down arrow next to it, and fill the right-side icon slots with quick-entry
 * items, sending extras into a popup list. It also links the back button and title to the host
 * activity's drawer. Separately, it can turn those same left views into a round user avatar and
 * reload that avatar when a matching message event arrives. The helpers share the holder returned
 * by getNbViewHolder. Because setNbLeftShowHeader clears the left click listeners and
 * showDrawParent sets them, whichever of the two runs last decides what a tap does.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.v820.util.ExtensionUtilKt;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.INbControl;
import com.quaralia.app.util.ViewUtilKt;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 *  Main 模块的主页面
 */

public abstract class BaseMainFragment extends FrmBaseFragment implements IMain.IDrawerListener {
    /**
     * Resolved once, when the fragment is constructed, and used for the current user's head URL
     * and user info.
     */
    private final ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    /**
     * Does nothing when the page has no navigation bar control.
     */
    public void setFragmentBoldTitle(INbControl nbControl, String text) {
        if (nbControl == null) {
            return;
        }
        setFragmentBoldTitle(nbControl.getViewHolder().nbLeftTv1, text);
    }

    /**
     * Styles the given text view as a bold, black main title. When it sits in a RelativeLayout,
     * its width is capped so it stops short of the first visible right icon.
     */
    public void setFragmentBoldTitle(TextView titleTv, String text) {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(text);
        //主标题整体放大
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.base_title_font_size));
        //颜色设置为黑色
        titleTv.setTextColor(ContextCompat.getColor(EpointUtil.getApplication(), R.color.text_black));
        //主标题文字加粗
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        //防止右侧图标被主标题遮挡
        NbImageView[] rightIvs = getNbViewHolder().nbRightIvs;
        ViewGroup.LayoutParams lp = titleTv.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
            // The scan starts at the last right icon and stops at the first visible one, so only
            // that icon's left edge sets the limit.
            for (int i = rightIvs.length - 1; i >= 0; i--) {
                ImageView rightIv = rightIvs[i];
                if (rightIv.getVisibility() == View.VISIBLE) {
                    // The title may extend to 90dp before that icon's left edge.
                    int maxWidth = rightIv.getLeft() - DensityUtil.dp2px(90);
                    Paint p = new Paint();
                    // The Paint only measures the text at the title's own size, so the colour set
                    // on it has no effect on the measurement.
                    p.setTextSize(DensityUtil.sp2px(getResources().getInteger(R.integer.base_title_font_size)));
                    p.setColor(ContextCompat.getColor(EpointUtil.getApplication(), R.color.white));
                    Rect rect = new Rect();
                    // 获取字符宽度
                    p.getTextBounds(text, 0, text.length(), rect);
                    // The width is the text width plus 20dp, capped at maxWidth. For example, at
                    // density 3 an icon at left 900px gives a maxWidth of 900 - 270 = 630. A text
                    // width of 300 then gives min(300 + 60, 630) = 360.
                    params.width = Math.min(rect.width() + DensityUtil.dp2px(20), maxWidth);
                    titleTv.setLayoutParams(params);
                    break;
                }
            }
        }
    }

    /**
     * Needs pageControl to be set. It gives the bar the grey main background and hides its divider
     * line and back button.
     */
    public void initView() {
        INbControl control = pageControl.getNbBar();
        if (control != null) {
            control.setNbBackground(ContextCompat.getColor(EpointUtil.getApplication(), R.color.main_fragment_grey_background));
            control.hideLine();
            control.hideNbBack();
        }
    }


    /**
     * 添加主标题右边的向下按钮
     *
     * @param leftTvId 左侧主标题 id
     */
    public void addTitleRightDownIcon(@IdRes int leftTvId) {
        // Reuses the second left image slot as the arrow, anchored to the right of the view with
        // the given id.
        INbControl.ViewHolder viewHolder = getNbViewHolder();
        NbImageView downIv = viewHolder.nbLeftIv2;

        downIv.setImageResource(R.mipmap.img_nav_pulldown);
        downIv.setVisibility(View.VISIBLE);


        ViewGroup.LayoutParams lp = downIv.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The arrow fills the bar height and
            // spans only its icon plus 6dp padding on each side.
            params.height = -1;
            params.width = -2;
            downIv.setPadding(DensityUtil.dp2px(6), 0, DensityUtil.dp2px(6), 0);
            params.leftMargin = 0;
            params.setMarginStart(0);
            params.addRule(RelativeLayout.RIGHT_OF, leftTvId);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Removes any tint so the pull-down image keeps its own colours.
            downIv.clearColorFilter();
            downIv.setLayoutParams(params);
        }
        if (viewHolder.nbRoot != null) {
            // The title is also stretched to the full bar height so that it and the arrow share
            // the same vertical extent. Nothing happens if the id is not a TextView.
            View leftTv = viewHolder.nbRoot.findViewById(leftTvId);
            if (leftTv != null && leftTv instanceof TextView) {
                ViewGroup.LayoutParams leftLp = leftTv.getLayoutParams();
                leftLp.height = -1;
                leftTv.setLayoutParams(leftLp);
            }
        }
    }

    /**
     * 显示快速进入
     *
     * @param originalBeanList 原始的数据列表
     */
    public void showQuickStart(final List<QuickBean> originalBeanList) {
        //判断原始列表中是否包含创建群组的数据，如果包含且不允许创建群组，需要删除
        QuickBean createGroupBean = null;
        // Only the first create-group entry is found and removed, and only when group creation is
        // disabled. The caller's list is changed in place.
        for (QuickBean bean : originalBeanList) {
            if (bean.isCreateGroup()) {
                createGroupBean = bean;
                break;
            }
        }
        if (createGroupBean != null
                && !IMAuthUtil.getInstance().enableGroup()) {
            originalBeanList.remove(createGroupBean);
        }
        //判断数据是否超过了图标最大数量，如果超过，超过的数据需要用 筛选框来展示
        NbImageView[] rightIvs = getNbViewHolder().nbRightIvs;
        final List<QuickBean> overPopDataList = new ArrayList<>();
        int realIconCount = originalBeanList.size();
        // More than three entries leave room for two icons plus a "more" icon. For example, with
        // A, B, C, D, E the "more" bean is inserted at index 2, giving A, B, more, C, D, E. C, D
        // and E go to the popup, and only the first three are shown.
        if (realIconCount > 3) {
            //超过了预定最大数量
            originalBeanList.add(2, QuickBean.getSHOW_MORE_BEAN());
            for (int i = 3; i < originalBeanList.size(); i++) {
                overPopDataList.add(originalBeanList.get(i));
            }
            realIconCount = 3;
        }
        // subList is a view of the original list, so the reverse also reorders the caller's list.
        // In the example above, slot 0 gets more, slot 1 gets B and slot 2 gets A.
        List<QuickBean> overOriginalList = originalBeanList.subList(0, realIconCount);
        Collections.reverse(overOriginalList);
        // Slots beyond the item count keep their current visibility. Items beyond the number of
        // slots are not shown.
        for (int i = 0; i < overOriginalList.size() && i < rightIvs.length; i++) {
            NbImageView iv = rightIvs[i];
            iv.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            lp.height = DensityUtil.dp2px(getResources().getInteger(R.integer.base_quick_icon_height));
            final QuickBean bean = overOriginalList.get(i);
            // Loads the remote icon and falls back to the bean's local icon resource if loading
            // fails.
            Glide.with(this)
                    .load(bean.getImgurl())
                    .apply(RequestOptions.errorOf(bean.getIconRes()))
                    .into(iv);
            iv.clearColorFilter();
            iv.setOnClickListener(v -> {
                // A bean whose rowguid is "show_more" opens the overflow popup, and only when that
                // list is non-empty. Any other bean opens its entrance, provided the fragment
                // still has a context.
                if (TextUtils.equals(bean.getRowguid(), "show_more")) {
                    if (overPopDataList.isEmpty()) {
                        return;
                    }
                    QMUIListPopup quickListPop = newListPopup(overPopDataList);
                    if (quickListPop != null) {
                        quickListPop.setAnimStyle(3);
                        quickListPop.setPreferredDirection(1);
                        quickListPop.show(iv);
                    }
                } else {
                    Context context = getContext();
                    if (context != null) {
                        OpenModuleUtil.getInstance().openEntrance(this, context, bean);
                    }
                }
            });
        }
    }


    /**
     * Returns null when the fragment is not attached to an activity, and callers skip showing the
     * popup in that case.
     */
    public QMUIListPopup newListPopup(List<QuickBean> dataList) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            ArrayAdapter<QuickBean> adapter = new ArrayAdapter<QuickBean>(activity, R.layout.wpl_quick_enter_item, dataList) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycled row views are reused, and only new rows are inflated.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(activity).inflate(R.layout.wpl_quick_enter_item, parent, false);
                    }
                    ImageView iconIv = convertView.findViewById(R.id.iv_icon);
                    TextView nameTv = convertView.findViewById(R.id.tv_text);

                    QuickBean bean = getItem(position);
                    // A row whose item is null keeps whatever the recycled view showed before.
                    if (bean != null) {
                        Glide.with(activity)
                                .load(bean.getImgurl())
                                .apply(RequestOptions.errorOf(bean.getIconRes()))
                                .into(iconIv);
                        nameTv.setText(bean.getName());
                    }
                    return convertView;
                }
            };
            final QMUIListPopup listPopup = new QMUIListPopup(activity, 2, adapter) {
                @Override
                protected int getRootLayout() {
                    return R.layout.wpl_popup_layout;
                }
            };
            // The maximum width and height come from integer dp resources and are converted to
            // pixels for this activity.
            listPopup.create(QMUIDisplayHelper.dp2px(activity,
                    //最大宽度
                    getResources().getInteger(R.integer.base_quick_pop_width)),
                    //窗口最大高度
                    QMUIDisplayHelper.dp2px(activity,
                            getResources().getInteger(R.integer.base_quick_pop_max_height)),
                    (parent, view, position, id) -> {
                        // Clicks index into the same list the adapter shows, so a position maps
                        // directly to its bean. The popup closes after opening the entrance.
                        QuickBean bean = dataList.get(position);
                        OpenModuleUtil.getInstance().openEntrance(this, activity, bean);
                        listPopup.dismiss();

                    });
            return listPopup;
        }
        return null;
    }


    @Override
    public IMain.IDrawerParent getDrawerParent() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IMain.IDrawerParent) {
            return (IMain.IDrawerParent) activity;
        }
        return null;
    }

    @Override
    public void showDrawParent() {
        // Makes the bar and content visible again, then, when there is a drawer parent, makes taps
        // on the back image or the title toggle the drawer.
        pageControl.getNbBar().show();
        pageControl.getContentRoot().setVisibility(View.VISIBLE);
        final IMain.IDrawerParent drawerParent = getDrawerParent();
        if (drawerParent != null) {
            INbControl.ViewHolder viewHolder = getNbViewHolder();
            View.OnClickListener listener = v -> {
                if (drawerParent.isOpen()) {
                    drawerParent.closeDrawer();
                } else {
                    drawerParent.openDrawer();
                }
            };
            viewHolder.nbBack.setOnClickListener(listener);
            viewHolder.nbLeftTv1.setOnClickListener(listener);
        }
    }

    /**
     * Applies the same dp start margin to both the back image and the title.
     */
    public void setNbLeftViewMarginLeft(int marinLeftDp) {
        INbControl.ViewHolder viewHolder = getNbViewHolder();
        for (View view : new View[]{
                viewHolder.nbBack,
                viewHolder.nbLeftTv1
        }) {
            ViewUtilKt.setViewDpMargin(view, marinLeftDp, Gravity.START);
        }
    }

    /**
     * Turns the back image into a round avatar and sizes the title to the same box. bringToFront
     * draws the title above the image, and the loader decides what each view shows from the user
     * fields.
     */
    public void setNbLeftShowHeader() {
        NbImageView headIv = getNbViewHolder().nbBack;
        DrawableText headTv = getNbViewHolder().nbLeftTv1;

        headIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewUtilKt.setViewDpSize(headIv,
                getResources().getInteger(R.integer.base_head_icon_width),
                getResources().getInteger(R.integer.base_head_icon_height));
        headIv.setVisibility(View.VISIBLE);
        headIv.setRound(true);
        headIv.clearColorFilter();
        // The head photo is no back button: no back word under it.
        headIv.setContentDescription(null);
        // Clearing both listeners leaves the avatar inert until something such as showDrawParent
        // sets them again.
        headIv.setOnClickListener(null);
        headTv.setOnClickListener(null);
        headTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.base_head_font_size));
        headTv.bringToFront();
        ViewUtilKt.setViewDpSize(headTv,
                getResources().getInteger(R.integer.base_head_icon_width),
                getResources().getInteger(R.integer.base_head_icon_height));
        String headUrl = mCommonInfoProvider.getMyHeadUrl();
        JSONObject user = mCommonInfoProvider.getUserInfo();
        ImageUtilV8.loadImageUseUrl(headIv, headTv,
                user.optString("displayname"),
                user.optString("src"),
                user.optString("backgroundcolor"),
                headUrl,
                ExtensionUtilKt.parseBooleanMayNull(user.optString("photoexist")));
        // Moves the whole avatar 22dp in from the start edge.
        setNbLeftViewMarginLeft(22);
    }

    /**
     * Reloads the avatar only for the two listed event types, with the same user fields and head
     * URL that setNbLeftShowHeader uses.
     */
    public void onReceiveMsg(MessageEvent event) {
        // 收到这两类消息时刷新头像
        if (4098 == event.type
                || event.type == Constants.TYPE_USER_HEADER_CHANGE) {
            INbControl.ViewHolder vh = getNbViewHolder();
            // Skips the reload when the bar holder or either left view is missing.
            if (vh != null) {
                NbImageView headIv = vh.nbBack;
                DrawableText headTv = vh.nbLeftTv1;
                if (headIv != null && headTv != null) {
                    JSONObject user = mCommonInfoProvider.getUserInfo();
                    ImageUtilV8.loadImageUseUrl(headIv, headTv,
                            user.optString("displayname"),
                            user.optString("src"),
                            user.optString("backgroundcolor"),
                            mCommonInfoProvider.getMyHeadUrl(),
                            ExtensionUtilKt.parseBooleanMayNull(user.optString("photoexist")));
                }
            }
        }
    }
}
