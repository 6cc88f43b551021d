package com.quaralia.app.widget.chooseperson.view.fragment;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.util.DataSyncUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * "我的部门" page of the picker: the organisation page starting at the user's own department.
 */
public class ChooseGroupFragment extends ChoosePersonFragment {

    @Override
    protected OUBean getStartOu(OUBean organization) {
        String ouguid = EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("ouguid");
        OUBean mine = DataSyncUtil.findOu(organization, ouguid);
        return mine == null ? organization : mine;
    }
}
