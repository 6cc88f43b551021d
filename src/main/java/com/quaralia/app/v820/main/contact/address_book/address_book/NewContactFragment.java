/*
 * Shows the contacts entry page with pull-to-refresh off and the device, recent-tip and
 * recent-user sections hidden. Its rows open ContactActivity with 0 for the organisation row and 1
 * for the my-department row. The my-group row, shown only with IM authorisation, routes to
 * /activity/chatgroup.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.databinding.WplMainContactFragmentBinding;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.view.ContactActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

/**
 * 通讯录页签「通讯录」：组织架构、我的部门，开通 IM 时还有我的群组
 */
public class NewContactFragment extends FrmBaseFragment {
    protected WplMainContactFragmentBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding = WplMainContactFragmentBinding.inflate(inflater);
        setLayout(binding.getRoot());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageControl.getNbBar().hide();
        binding.customRefreshLayout.setEnableRefresh(false);
        binding.clContactDevice.setVisibility(View.GONE);
        binding.tvContactRecentTip.setVisibility(View.GONE);
        binding.contactRecentUser.setVisibility(View.GONE);
        // Checked once per onViewCreated, so a change in IM authorisation shows only after the
        // view is created again.
        binding.clContactMyGroup.setVisibility(IMAuthUtil.getInstance().isIMAuth() ? View.VISIBLE : View.GONE);
        // getContext() is read when the row is clicked, not when the listener is set.
        binding.clContactOrg.setOnClickListener(v -> ContactActivity.go(getContext(), 0));
        binding.clContactMyDept.setOnClickListener(v -> ContactActivity.go(getContext(), 1));
        binding.clContactMyGroup.setOnClickListener(v -> PageRouter.getsInstance().build("/activity/chatgroup").navigation(getContext()));
    }
}
