package com.quaralia.app.view;

/**
 * The groups as the IM plugin keeps them on the device, without asking the server.
 */
public class OfflineChatGroupFragment extends GroupFragment {

    @Override
    protected void loadData() {
        presenter.onGetAllGroupsDone();
    }
}
