/*
 * Lists the contents of one organisation unit (an OUBean) for a person picker, as a mixed
 * RecyclerView of sub-units and users. setCurrentBean flattens the unit's oulist and userlist into
 * datas; users come first when the contact_user_top string is "1", and only sub-units are kept
 * when isOuOnly is set, so setOuOnly has to be called before setCurrentBean. The view type packs
 * the adapter position together with the row kind. This lets onCreateViewHolder give each holder
 * click handlers tied to one fixed position, which send check changes to changeListener and
 * drill-down clicks to clickListener. onBindViewHolder then draws the keyword highlight, the
 * checked and enabled state, the own-unit tag, counts, section headers and spacing.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.app.util.ViewUtilKt;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonAdapter extends ChooseBaseAdapter {

    /**
     * The kind takes the last decimal digit of the view type, so every kind constant has to stay
     * below 10.
     */
    public static final int ITEM_TYPE_DEPT = 0;
    public static final int ITEM_TYPE_USER = 1;

    /**
     * Looked up once per adapter; it supplies the current user's info (used for the own-unit tag)
     * and converts photo URLs into head image URLs.
     */
    private ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
    //所有数据
    private final List<Selectable> datas = new ArrayList<>();
    /**
     * In units-only mode the list holds only sub-units, the user count is hidden, and unit check
     * boxes stay usable even when isSingle is set.
     */
    private boolean isOuOnly = false;
    private OUBean currentBean;
    //搜索
    protected String keyword;

    /**
     * datas stays empty, so the list shows nothing until setCurrentBean is called.
     */
    public ChoosePersonAdapter(Context context) {
        super(context);
    }

    public ChoosePersonAdapter(Context context, OUBean currentBean) {
        super(context);
        setCurrentBean(currentBean);
    }

    public ChoosePersonAdapter(Context context, OUBean currentBean, String contentModel) {
        super(context);
        this.contentModel = contentModel;
        setCurrentBean(currentBean);
    }

    public boolean getIsOuOnly() {
        return isOuOnly;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Only stores the value; the caller has to refresh the list before the new highlight appears.
     */
    public void setKeyword(String keyword) {
        if (!TextUtils.equals(this.keyword, keyword)) {
            this.keyword = keyword;
        }
    }

    /**
     * Rebuilds datas from the bean without notifying the adapter. bean.oulist, and bean.userlist
     * when it is used, must be non-null, because addAll throws on null.
     */
    public void setCurrentBean(OUBean bean) {
        currentBean = bean;
        datas.clear();
        if (isOuOnly) {
            datas.addAll(bean.oulist);
        } else if (TextUtils.equals("1", context.getString(R.string.contact_user_top))) {
            datas.addAll(bean.userlist);
            datas.addAll(bean.oulist);
        } else {
            datas.addAll(bean.oulist);
            datas.addAll(bean.userlist);
        }
    }

    /**
     * True only when at least one item can be selected and every selectable item is selected;
     * items with canSelect false are ignored. For example, [selectable and selected, not
     * selectable] gives true, two non-selectable items give false, and an empty list gives false.
     */
    @Override
    public boolean isAllChecked() {
        if (datas.isEmpty()) {
            return false;
        }
        boolean allDisabled = true;
        for (Selectable selectable : datas) {
            if (selectable.canSelect && !selectable.selected) {
                return false;
            }
            if (selectable.canSelect) {
                allDisabled = false;
            }
        }
        return !allDisabled;
    }

    public void setOuOnly(boolean ouOnly) {
        isOuOnly = ouOnly;
    }

    public OUBean getCurrentBean() {
        return currentBean;
    }

    public List<Selectable> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a user at position 3 gives 31 and a unit at position 3 gives 30. Holders
        // are pooled by view type, so a holder is only ever reused for its own position, which
        // keeps the position captured in its listeners correct.
        return position * 10 + (datas.get(position) instanceof UserBean ? ITEM_TYPE_USER : ITEM_TYPE_DEPT);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Returns null for an index past the end, which the unit click handler checks for; a negative
     * index still throws.
     */
    public Selectable getItem(int index) {
        return index < datas.size() ? datas.get(index) : null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Decodes the packed type, so 31 becomes position 3 with kind 1 (user).
        final int position = viewType / 10;
        final int itemViewType = viewType % 10;
        if (itemViewType == ITEM_TYPE_DEPT) {
            return onCreateOuViewHolder(parent, position, itemViewType);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, parent, false);
            final UserViewHolder userViewHolder = new UserViewHolder(view);
            final CheckBox userCheckBox = userViewHolder.userCheckBox;
            // The row click goes through the check box, so tapping the row and tapping the box
            // take the same reporting path.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userCheckBox.performClick();
                }
            });
            userCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick toggles and calls this listener even on a disabled check box,
                    // so the isEnabled check stops users with canSelect false from being reported.
                    if (changeListener != null && userCheckBox.isEnabled()) {
                        changeListener.onCheckedChanged(position, itemViewType, userCheckBox.isChecked());
                    }
                }
            });
            return userViewHolder;
        }
    }

    public OuViewHolder onCreateOuViewHolder(ViewGroup parent, final int position, final int itemViewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, parent, false);
        final OuViewHolder ouViewHolder = new OuViewHolder(view);
        final CheckBox ouCheckBox = ouViewHolder.ouCheckBox;
        // When single selection is on and users are listed, units cannot be checked, so the box
        // starts cleared and its tap area is removed.
        if (isSingle && !isOuOnly) {
            //强制CheckBox禁止
            ouCheckBox.setChecked(false);
            //去掉选中框
            ouViewHolder.ouCheckBtn.setVisibility(View.GONE);
        }
        if (isOuOnly) {
            //去掉后面人数
            ouViewHolder.ouCountTv.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at click time and is null when the list has shrunk below
                // the captured position.
                OUBean data = (OUBean) getItem(position);
                if (data == null) {
                    return;
                }
                if (isOuOnly) {
                    // In units-only mode a leaf unit (no loaded sub-units and haschildou "0")
                    // toggles its own check box on a row tap instead of drilling in. In every mode
                    // a unit that is already checked does not open.
                    if (data.oulist.size() <= 0 && TextUtils.equals("0", data.haschildou)) {
                        ouCheckBox.performClick();
                    } else if (clickListener != null) {
                        if (!ouViewHolder.ouCheckBox.isChecked()) {
                            clickListener.onItemClick(ChoosePersonAdapter.this, v, position);
                        }
                    }
                } else {
                    if (clickListener != null) {
                        if (!ouViewHolder.ouCheckBox.isChecked()) {
                            clickListener.onItemClick(ChoosePersonAdapter.this, v, position);
                        }
                    }
                }
            }
        });
        ouViewHolder.ouCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ouCheckBox.performClick();
            }
        });

        ouCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In single mode with users listed, the toggle the click just made is undone, and
                // nothing is reported.
                if (isSingle && !isOuOnly) {
                    //强制CheckBox禁止选中
                    ouViewHolder.ouCheckBox.setChecked(false);
                    return;
                }
                if (changeListener != null) {
                    boolean isChecked = ouViewHolder.ouCheckBox.isChecked();
                    if (isChecked) {
                        // A checked unit's name is greyed (0xffcccccc) and an unchecked one is
                        // black; bind applies the same rule again for recycled rows.
                        ouViewHolder.ouNameTv.setTextColor(0xffcccccc);
                    } else {
                        ouViewHolder.ouNameTv.setTextColor(0xff000000);
                    }
                    changeListener.onCheckedChanged(position, itemViewType, isChecked);
                }
            }
        });

        return ouViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Selectable binData = getItem(position);
        // Both tests are needed: the holder type, and the kind decoded from the packed view type.
        if (holder instanceof OuViewHolder && getItemViewType(position) % 10 == ITEM_TYPE_DEPT) {
            //机构view
            final OuViewHolder ouViewHolder = (OuViewHolder) holder;
            final OUBean data = (OUBean) binData;
            //关键字
            if (!TextUtils.isEmpty(keyword) && data.ouname != null) {
                String focus_text = replaceFirst(data.ouname, keyword);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ouViewHolder.ouNameTv.setText(Html.fromHtml(focus_text, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    ouViewHolder.ouNameTv.setText(Html.fromHtml(focus_text));
                }
            } else {
                ouViewHolder.ouNameTv.setText(data.ouname);
            }
            //选中状态
            ouViewHolder.ouCheckBox.setChecked(data.selected);

            //添加本部门
            String tag_ou = mCommonInfoProvider.getUserInfo().optString("ouname");
            // The tag marks the unit whose name equals the current user's ouname. Other rows reset
            // the name width to WRAP_CONTENT, because a recycled view may still carry the capped
            // width set by modifyTagLeftViewWidth.
            if (data.ouname != null) {
                if (data.ouname.equals(tag_ou)) {
                    ouViewHolder.tvTag.setVisibility(View.VISIBLE);
                    modifyTagLeftViewWidth(ouViewHolder.ouNameTv);
                } else {
                    ouViewHolder.tvTag.setVisibility(View.GONE);
                    ViewGroup.LayoutParams nameParams = ouViewHolder.ouNameTv.getLayoutParams();
                    if (nameParams != null && nameParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        nameParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        ouViewHolder.ouNameTv.setLayoutParams(nameParams);
                    }
                }
            }
            //选中框
            if (hideCheckBox || (isSingle && !isOuOnly)) {
                //只能单选时，没有选中框
                ouViewHolder.ouCheckBtn.setVisibility(View.INVISIBLE);
            } else {
                // When the box is hidden it is set INVISIBLE rather than GONE, so hidden and
                // visible rows keep the same layout.
                ouViewHolder.ouCheckBtn.setVisibility(View.VISIBLE);
            }

            //箭头
            ouViewHolder.ouArrows.setVisibility(View.VISIBLE);
            // In units-only mode the arrow is hidden only for leaf units, the same leaf test the
            // row click uses to toggle instead of drilling in.
            if (isOuOnly) {
                if (data.oulist.size() == 0) {
                    //是否有子机构
                    if (TextUtils.equals("0", data.haschildou)) {
                        ouViewHolder.ouArrows.setVisibility(View.INVISIBLE);
                    }
                }
            }
            //人数
            ouViewHolder.ouCountTv.setText(data.getUserCount() + "人");

            // Reapplies the grey/black name colour from the bound checked state, because the
            // listener only sets it on clicks.
            if (ouViewHolder.ouCheckBox.isChecked()) {
                ouViewHolder.ouNameTv.setTextColor(0xffcccccc);
            } else {
                ouViewHolder.ouNameTv.setTextColor(0xff000000);
            }

            // When users come first, a unit right after a user shows a header "下设部门（n）", where n
            // is the size of currentBean's oulist. Later units get the dp margin and no header,
            // and position 0 is left unchanged.
            if ("1".equals(context.getString(R.string.contact_user_top))) {
                //机构分组头显示逻辑
                if (position > 0) {
                    Selectable lastBean = getItem(position - 1);
                    if (lastBean instanceof UserBean) {
                        List<OUBean> oulist = currentBean.oulist;
                        if (oulist == null || oulist.isEmpty()) {
                            ouViewHolder.tvOuNum.setVisibility(View.GONE);
                        } else {
                            ouViewHolder.tvOuNum.setVisibility(View.VISIBLE);
                            ouViewHolder.tvOuNum.setText("下设部门" + "（" + oulist.size() + "）");

                        }
                    } else {
                        ViewUtilKt.setViewDpMargin(holder.itemView, 0, 48);
                        ouViewHolder.tvOuNum.setVisibility(View.GONE);
                    }
                }
            }

        } else {
            //用户view
            UserBean data = (UserBean) binData;
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            String title = data.getUsername();
            // The username gets the same first-match red highlight as unit names.
            if (!TextUtils.isEmpty(keyword) && title != null) {
                String focus_text = replaceFirst(title, keyword);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    userViewHolder.userNameTv.setText(Html.fromHtml(focus_text, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    userViewHolder.userNameTv.setText(Html.fromHtml(focus_text));
                }
            } else {
                userViewHolder.userNameTv.setText(title);
            }

            // With check boxes hidden, a non-selectable user is cleared, disabled, and drawn at
            // 0.4 alpha on grey; because it is disabled, the row click reports nothing. A
            // selectable user is re-enabled and drawn at full alpha.
            if (hideCheckBox) {
                if (!binData.canSelect) {
                    userViewHolder.userCheckBox.setChecked(false);
                    userViewHolder.userCheckBox.setEnabled(false);
                    userViewHolder.itemView.setBackgroundResource(R.color.grey_f9f9f9);
                    userViewHolder.llPerson.setAlpha(0.4f);
                } else {
                    userViewHolder.userCheckBox.setEnabled(true);
                    userViewHolder.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
                    userViewHolder.llPerson.setAlpha(1f);
                }
                userViewHolder.userCheckBox.setVisibility(View.GONE);
            } else {
                // With check boxes shown, a non-selectable user is cleared and made INVISIBLE,
                // which keeps the column aligned with visible boxes.
                if (!binData.canSelect) {
                    //不可选
                    userViewHolder.userCheckBox.setChecked(false);
                    userViewHolder.userCheckBox.setVisibility(View.INVISIBLE);
                    userViewHolder.userCheckBox.setEnabled(false);
                } else {
                    userViewHolder.userCheckBox.setChecked(data.selected);
                    userViewHolder.userCheckBox.setVisibility(View.VISIBLE);
                    userViewHolder.userCheckBox.setEnabled(true);
                }
            }

            setSubText(userViewHolder.titleTv, data.baseouname, data.ouname, data.title);

            // Passes the name, src, background colour and photoexist flag along with the head URL
            // converted by the provider.
            ImageUtilV8.loadImageUseUrl(userViewHolder.headIconIv, userViewHolder.headIconTv, title, data.src, data.backgroundcolor, mCommonInfoProvider.convertHeadUrl(data.photourl), data.photoexist);
            // When units come first, the first user after a unit gets margin arguments (8, 48) and
            // later users get (0, 48); position 0 is left unchanged.
            if (!"1".equals(context.getString(R.string.contact_user_top))) {
                //成员底部间隔处理
                if (position > 0) {
                    Selectable lastBean = getItem(position - 1);
                    if (lastBean instanceof OUBean) {
                        ViewUtilKt.setViewDpMargin(holder.itemView, 8, 48);
                    } else {
                        ViewUtilKt.setViewDpMargin(holder.itemView, 0, 48);
                    }
                }
            }
        }

    }

    /**
     * 处理关键字显示
     */
    public String replaceFirst(String search, String subject) {
        // For example, search "Sales Dept" with subject "Dept" gives at 6 and returns "Sales <font
        // color='red'>Dept</font>"; with no match, search is returned unchanged. An empty subject
        // matches at 0 and prepends an empty tag, but the bind code never passes an empty keyword.
        int at = search.indexOf(subject);
        if (at == -1) {
            //不做任何处理 返回原先的search
            return search;
        }
        String back = "<font color='red'>" + subject + "</font>";
        String front = search.substring(0, at);
        return front + back + search.substring(at + subject.length());
    }

    /**
     * Views are looked up once from wpl_choose_person_adapter, and the private constructor means
     * only this adapter creates holders.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView headIconIv;
        TextView headIconTv;
        TextView userNameTv;
        CheckBox userCheckBox;
        TextView titleTv;
        LinearLayout llPerson;

        private UserViewHolder(@NonNull View itemView) {
            super(itemView);
            headIconIv = itemView.findViewById(R.id.choose_iv);
            userNameTv = itemView.findViewById(R.id.choose_person_tv);
            headIconTv = itemView.findViewById(R.id.choose_tv);
            userCheckBox = itemView.findViewById(R.id.choose_person_cb);
            titleTv = itemView.findViewById(R.id.choose_person_title_tv);
            llPerson = itemView.findViewById(R.id.choose_person_ll);
        }
    }

    /**
     * Holds one unit row: the ouCheckBtn layout wraps the check box to enlarge its tap area, while
     * tvTag and tvOuNum carry the own-unit tag and the section header.
     */
    public static class OuViewHolder extends RecyclerView.ViewHolder {
        TextView ouNameTv;
        TextView ouCountTv;
        CheckBox ouCheckBox;
        LinearLayout ouCheckBtn;
        ImageView ouArrows;
        TextView tvTag;
        TextView tvOuNum;

        private OuViewHolder(@NonNull View itemView) {
            super(itemView);
            ouNameTv = itemView.findViewById(R.id.choose_person_ou_tv);
            ouCountTv = itemView.findViewById(R.id.choose_tv_count);
            ouCheckBox = itemView.findViewById(R.id.choose_person_ou_cb);
            ouCheckBtn = itemView.findViewById(R.id.ll_choose_person_ou_cb);
            ouArrows = itemView.findViewById(R.id.ou_arrows);
            tvTag = itemView.findViewById(R.id.tv_tag);
            tvOuNum = itemView.findViewById(R.id.tv_ou_num);
        }
    }


    /**
     * description: 部门名称过长，修改tag的位置
     */
    public void modifyTagLeftViewWidth(TextView textView) {
        // Posted so that it runs after layout, when the parent width and the text are known. It
        // caps the name width so the own-unit tag that follows still fits in the row.
        textView.post(() -> {
            ViewGroup viewGroup = (ViewGroup) textView.getParent();
            int viewGroupWidth = viewGroup.getWidth();
            int leftMargin;
            ViewGroup.LayoutParams viewLayoutParams = textView.getLayoutParams();
            leftMargin = DensityUtil.dip2px(context, 48 + 8 + 18); // 文本左边距+tag的左边距+tag视图的宽度
            float textWidth = textView.getPaint().measureText(textView.getText().toString()); // 计算文本内容长度
            viewLayoutParams = viewLayoutParams == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : viewLayoutParams;
            // For example, a parent 720px wide at density 2 reserves 148px, leaving 572px. A name
            // measuring 600px is capped at 572px, while one measuring 300px stays WRAP_CONTENT.
            int tagWidth = viewGroupWidth - leftMargin; // 计算tag应该显示的宽度
            final int width = textWidth > tagWidth ? tagWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            viewLayoutParams.width = width;
            textView.setLayoutParams(viewLayoutParams);
        });
    }
}
