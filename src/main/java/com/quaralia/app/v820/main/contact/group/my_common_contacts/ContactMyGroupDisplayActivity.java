/*
 * Shows the members of one of the user's own contact groups and lets them add people, rename the
 * group or delete it. onCreate reads the group id and default flag from the intent, then builds
 * the title bar, popup menu and rename sheet, and only then creates the presenter through the F
 * factory and calls start and getContactData. The menu and sheet listeners use presenter only on
 * click, so creating it last is enough. updateContactData stores the loaded ContactData and either
 * shows an empty state or adds a member list. onActivityResult sends the people picked for request
 * code 1 to the presenter as a semicolon-joined string.
 */
package com.quaralia.app.v820.main.contact.group.my_common_contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.databinding.WplContactNewAddGroupLayoutBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.v820.util.WaterMarkUtil;
import com.quaralia.app.v820.widget.CustomSheet;
import com.quaralia.app.v820.widget.contact.ContactRecyclerView;
import com.quaralia.app.v820.widget.contact.OA_ContactSortAdapter;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.List;
import java.util.Map;

/**
 * 我的群组-添加/编辑-展示页面
 */
public class ContactMyGroupDisplayActivity extends FrmBaseActivity {


    /**
     * Created through the factory at the end of onCreate; destroyed and set to null in onDestroy.
     */
    private ContactMyGroupDisplayPresenter presenter;
    /**
     * Never null: a missing or empty "groupguid" extra becomes "".
     */
    private String groupGuid;
    /**
     * True only when the "isdefault" extra is exactly "1"; in that case the popup offers only "add
     * people".
     */
    private boolean isDefault;

    private QMUIPopup popupHeaderWindow;
    private CustomSheet sheet;
    private WplContactNewAddGroupLayoutBinding binding;

    /**
     * Last value passed to updateContactData; the delete entry uses it to decide whether to ask
     * for confirmation first.
     */
    private ContactData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String groupguid = getIntent().getStringExtra("groupguid");
        groupGuid = TextUtils.isEmpty(groupguid) ? "" : groupguid;
        String isdefault = getIntent().getStringExtra("isdefault");
        isDefault = TextUtils.equals(isdefault, "1");

        initView();
        initHeaderPop();
        initCustomSheet();
        presenter = initPresenter();
        // start is called before getContactData loads the group's members.
        presenter.start();
        presenter.getContactData();
    }

    public ContactMyGroupDisplayPresenter initPresenter() {
        return (ContactMyGroupDisplayPresenter) F.presenter.newInstance("ContactMyGroupDisplayPresenter", pageControl, this);
    }


    /**
     * Set from the "title" extra in initView and reused to prefill the rename field; null or empty
     * falls back to contact_my_group1.
     */
    public String title;

    public void initCustomSheet() {
        // Inflated with no parent; its root view becomes the CustomSheet's content.
        binding = WplContactNewAddGroupLayoutBinding.inflate(LayoutInflater.from(getContext()), null, false);
        binding.tvTitle.setText(getString(R.string.contact_group_edit_group));
        binding.tvCancle.setOnClickListener(v -> {
            if (sheet != null) {
                sheet.dismiss();
            }
        });
        binding.tvSub.setOnClickListener(v -> {
            // The edited text is sent as typed, and the sheet closes as soon as the request is
            // made, whatever the result.
            String content = binding.edtTeam.getText().toString();
            presenter.modifyMyGroupName(groupGuid, content);
            if (sheet != null) {
                sheet.dismiss();
            }
        });
        sheet = new CustomSheet(getActivity(), binding.getRoot());
    }

    public void initHeaderPop() {
        View view = View.inflate(pageControl.getContext(), R.layout.layout_contact_pop, null);
        // Fixed 120dp width; this layout is the same one ContactCenterFragment uses.
        view.setLayoutParams(new FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(EpointUtil.getApplication(), 120), FrameLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout linItem1 = view.findViewById(R.id.lin_item1);
        ImageView ivItem1 = view.findViewById(R.id.iv_item1);
        TextView tvItem1 = view.findViewById(R.id.tv_item1);
        LinearLayout linItem2 = view.findViewById(R.id.lin_item2);
        ImageView ivItem2 = view.findViewById(R.id.iv_item2);
        TextView tvItem2 = view.findViewById(R.id.tv_item2);
        LinearLayout linItem3 = view.findViewById(R.id.lin_item3);
        ImageView ivItem3 = view.findViewById(R.id.iv_item3);
        TextView tvItem3 = view.findViewById(R.id.tv_item3);
        LinearLayout linItem4 = view.findViewById(R.id.lin_item4);
        View line1 = view.findViewById(R.id.line1);
        View line2 = view.findViewById(R.id.line2);
        View line3 = view.findViewById(R.id.line3);
        // All three icons are hidden, so the entries show text only.
        ivItem1.setVisibility(View.GONE);
        ivItem2.setVisibility(View.GONE);
        ivItem3.setVisibility(View.GONE);
        // A default group offers only "add people"; any other group also gets rename, delete and
        // the divider line1.
        if (isDefault) {
            linItem1.setVisibility(View.VISIBLE);
            linItem2.setVisibility(View.GONE);
            linItem3.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else {
            linItem1.setVisibility(View.VISIBLE);
            linItem2.setVisibility(View.VISIBLE);
            linItem3.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }
        linItem4.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        tvItem1.setText(getString(R.string.contact_group_add_people));
        tvItem2.setText(getString(R.string.contact_group_modify_name));
        tvItem3.setText(getString(R.string.contact_group_del));
        //添加人
        linItem1.setOnClickListener(v -> {
            popupHeaderWindow.dismiss();
            // Request code 1 is the code onActivityResult checks.
            ChoosePersonActivity.Builder.newInstance(this).go(1);
        });
        //修改名称
        linItem2.setOnClickListener(v -> {
            popupHeaderWindow.dismiss();
            // Prefills the current title, or the fallback name when there is none, so the user
            // edits the existing name.
            binding.edtTeam.setText(TextUtils.isEmpty(title) ? getString(R.string.contact_my_group1) : title, TextView.BufferType.NORMAL);
            // If showing the sheet throws, the exception is printed and the keyboard call below
            // still runs.
            try {
                sheet.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Opens the keyboard on the name field after a 100 ms delay, giving the sheet time to
            // appear.
            QMUIKeyboardHelper.showKeyboard(binding.edtTeam, 100);
        });
        //删除
        linItem3.setOnClickListener(v -> {
            popupHeaderWindow.dismiss();
            // Confirmation is asked only when the loaded list has members; with null data, a null
            // list or an empty list, the group is deleted at once. The cancel handler does
            // nothing.
            if (data != null) {
                if (data.getList() != null && !data.getList().isEmpty()) {
                    DialogUtil.showConfirmDialog(getContext(), getString(R.string.contact_group_del_hint), (dialog, which) -> {
                        presenter.delMyGroup(groupGuid);
                    }, (dialog, which) -> {

                    });
                } else {
                    presenter.delMyGroup(groupGuid);
                }
            } else {
                presenter.delMyGroup(groupGuid);
            }
        });

        popupHeaderWindow = new QMUIPopup(pageControl.getContext(), 1);
        popupHeaderWindow.setPositionOffsetYWhenBottom(QMUIDisplayHelper.dp2px(pageControl.getContext(), -10));
        popupHeaderWindow.setContentView(view);
    }

    public void initView() {
        // A child FrameLayout that fills the base content receives the status page, so the
        // empty-state view is drawn inside it.
        WaterMarkUtil.showWaterMark(pageControl);
        FrameLayout frameLayout = pageControl.getBaseContent();
        FrameLayout childFrameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        childFrameLayout.setLayoutParams(layoutParams);
        frameLayout.addView(childFrameLayout);
        pageControl.setStatusPage(new NonFullStatusControl(pageControl, childFrameLayout, null));

        title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.contact_my_group1) : title);
        // Slot 1 holds the search button and slot 0 the "more" button.
        NbImageView imageView = addRightBtn(1, R.mipmap.nav_btn_search);
        imageView.setContentDescription(getString(R.string.search_hint));
        imageView.setOnClickListener(v -> PageRouter.getsInstance()
                .build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withInt("TAG", -1)
                .navigation());
        NbImageView addBtn = addRightBtn(0, R.mipmap.nav_btn_more);
        addBtn.setContentDescription(getString(R.string.v820_top_more));
        // Shown without dimming, unlike the popup in ContactCenterFragment.
        addBtn.setOnClickListener(v -> popupHeaderWindow.show(addBtn));
        pageControl.getNbBar().hideLine();
    }

    /**
     * index must be a valid slot in nbRightIvs; the chosen slot is made visible and given the
     * drawable.
     */
    public NbImageView addRightBtn(int index, int drawableId) {
        pageControl.getNbBar().hideLine();
        NbImageView option_btn = getNbViewHolder().nbRightIvs[index];
        option_btn.setVisibility(View.VISIBLE);
        option_btn.setImageResource(drawableId);
        return option_btn;
    }

    public void updateContactData(ContactData data) {
        this.data = data;
        // A null object, null list or size 0 shows the empty status and stops; data has already
        // been stored, so delete will then skip confirmation.
        if (data == null || data.getList() == null || data.getList().size() == 0) {
            pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty));
            return;
        }
        pageControl.getStatusPage().hideStatus();
        if (pageControl != null) {
            View view = pageControl.getBaseContent();
            if (view instanceof FrameLayout) {
                // Each non-empty call adds another ContactRecyclerView to the base content; no
                // earlier one is removed here.
                ContactRecyclerView contactRecyclerView = new ContactRecyclerView(this, this.data);
                contactRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                contactRecyclerView.getLlTopTitle().setVisibility(View.GONE);
                OA_ContactSortAdapter adapter = (OA_ContactSortAdapter) F.adapter.newInstance("OA_ContactSortAdapter", pageControl.getContext(), this.data == null ? new ContactData() : this.data);
                contactRecyclerView.getRecycler().setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
                contactRecyclerView.getRecycler().setHasFixedSize(true);
                contactRecyclerView.getRecycler().setAdapter(adapter);
                // The click position indexes this.data's list at the time of the click, and the
                // matching entry's objectguid opens the person detail page.
                adapter.setClickItemListener(position -> {
                    if (this.data != null) {
                        List<ContactData.ListBean> list = this.data.getList();
                        if (list != null) {
                            ContactData.ListBean listBean = list.get(position);
                            if (listBean != null) {
                                PageRouter.getsInstance()
                                        .build("/activity/contactPeopleDetailActivity")
                                        .withString("userguid", listBean.getObjectguid())
                                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                                        .navigation();
                            }
                        }
                    }
                });
                ((FrameLayout) view).addView(contactRecyclerView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled; other codes and cancelled
        // results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                List<Map<String, String>> list = null;
                if (data != null) {
                    try {
                        // "resultData" is parsed as a JSON list of maps; a missing extra or a
                        // parse failure leaves list null, and an empty string is then sent.
                        list = new Gson().fromJson(data.getStringExtra("resultData"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Joins userguid values with ";" and no trailing separator, e.g.
                // [{userguid:a},{userguid:b}] gives "a;b"; a map without userguid adds the text
                // "null".
                StringBuilder userLists = new StringBuilder();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, String> map = list.get(i);
                        if (i == list.size() - 1) {
                            userLists.append(map.get("userguid"));
                        } else {
                            userLists.append(map.get("userguid")).append(";");
                        }
                    }
                }
                // The group id is read again from the intent extra here rather than from the
                // groupGuid field.
                String groupGuid = getIntent().getStringExtra("groupguid");
                // Called even when nothing was parsed, with an empty member string.
                presenter.addContactGroupData(groupGuid, userLists.toString());
            }
        }
    }

    public QMUIPopup getPopupHeaderWindow() {
        return popupHeaderWindow;
    }

    public ContactMyGroupDisplayPresenter getPresenter() {
        return presenter;
    }

    public CustomSheet getSheet() {
        return sheet;
    }

    public WplContactNewAddGroupLayoutBinding getBinding() {
        return binding;
    }

    public ContactData getData() {
        return data;
    }

    public String getGroupGuid() {
        return groupGuid;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter and pageControl are torn down and set to null, and the popup, sheet and
        // data references are cleared so they are not held after the activity is destroyed.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (popupHeaderWindow != null) {
            popupHeaderWindow = null;
        }
        if (sheet != null) {
            sheet = null;
        }
        if (data != null) {
            data = null;
        }
    }
}
