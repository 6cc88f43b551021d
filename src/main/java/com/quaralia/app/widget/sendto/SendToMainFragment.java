package com.quaralia.app.widget.sendto;

import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.util.DataSyncUtil;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseMainFragment;

/**
 * First page of the send-to picker: besides the ways to choose, "my computer" sends the file to
 * the user's own PC client (the chosen user "send_to_my_computer").
 */
public class SendToMainFragment extends ChooseMainFragment {
    public static final String MY_COMPUTER = "send_to_my_computer";

    @Override
    public void initView() {
        super.initView();
        View myComputer = findViewById(R.id.appw_tv_choose_my_computer);
        myComputer.setVisibility(View.VISIBLE);
        myComputer.setOnClickListener(v -> {
            if (choosePersonActivity == null) {
                return;
            }
            UserBean computer = new UserBean();
            computer.userguid = MY_COMPUTER;
            computer.displayname = getString(R.string.appw_my_computer);
            DataSyncUtil.clearChoosed(getChoosedOuBean());
            DataSyncUtil.clearChoosed(getChoosedChatGroup());
            DataSyncUtil.setChoosed(getChoosedUser(), computer, true, true);
            choosePersonActivity.onChooseComplete();
        });
    }
}
