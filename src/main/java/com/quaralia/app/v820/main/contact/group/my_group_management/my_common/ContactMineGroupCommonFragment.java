package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayActivity;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

/**
 * 我的常用联系人分组：默认分组一行，点击进入分组成员页
 */
public class ContactMineGroupCommonFragment extends FrmBaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView row = (TextView) inflater.inflate(R.layout.layout_simple_list, page, false);
        row.setText(R.string.contact_my_group1);
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.contacts_btn_next, 0);
        row.setOnClickListener(v -> startActivity(new Intent(getContext(), ContactMyGroupDisplayActivity.class)
                .putExtra("isdefault", "1")
                .putExtra("title", getString(R.string.contact_my_group1))));
        page.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayout(page);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageControl.getNbBar().hide();
    }
}
