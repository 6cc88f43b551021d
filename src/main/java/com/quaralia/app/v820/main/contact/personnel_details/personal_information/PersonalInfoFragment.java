package com.quaralia.app.v820.main.contact.personnel_details.personal_information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.app.presenter.PersonalInfoPresenter;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.widget.dialog.DialogUtil;

import java.util.Map;

/**
 * 个人信息：头像、姓名、部门，以及办公电话、短号、家庭电话、邮箱等行（点击可修改）
 */
public class PersonalInfoFragment extends FrmBaseFragment implements IPersonalInfo.IView {
    protected IPersonalInfo.IPresenter presenter;
    protected View root;
    protected LinearLayout llContent;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        root = inflater.inflate(R.layout.v820_personal_info_fragment, null, false);
        setLayout(root);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        presenter = (IPersonalInfo.IPresenter) F.presenter.newInstance("PersonalInfoPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        pageControl.getNbBar().hide();
        llContent = root.findViewById(R.id.ll_content);
    }

    @Override
    public void showUserInfo(String headUrl, String displayName, String ouName) {
        ((TextView) root.findViewById(R.id.tv_name)).setText(displayName);
        ((TextView) root.findViewById(R.id.tv_ou)).setText(ouName);
        ImageUtilV8.loadImageUseUrl((ImageView) root.findViewById(R.id.iv_head), root.findViewById(R.id.tv_head), displayName, headUrl);
    }

    @Override
    public void showUserInfo(Map<String, String> userDetailInfo) {
        presenter.addUserInfo(llContent, userDetailInfo);
    }

    @Override
    public void editInfo(Map<String, String> item, String info) {
        EditText editText = new EditText(getContext());
        editText.setText(info);
        DialogUtil.showCustomeDialog(getContext(), item.get(PersonalInfoPresenter.KEY_TITLE), true, editText, 16,
                getString(R.string.confirm), getString(R.string.cancel),
                (dialog, which) -> presenter.updateInfo(llContent, item.get(PersonalInfoPresenter.KEY_TAG), editText.getText().toString()),
                null);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
