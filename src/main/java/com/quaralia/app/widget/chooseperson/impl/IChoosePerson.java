package com.quaralia.app.widget.chooseperson.impl;

import android.app.Activity;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseBaseFragment;
import com.quaralia.app.widget.chooseperson.widget.ChooseBottomActionBar;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IBasePresenter;
import com.quaralia.ui.baseactivity.control.IBaseView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * 选人组件
 */
public interface IChoosePerson {

    /**
     * The pages of the picker, each with the router path of the fragment that shows it
     * (PageRouter.getsInstance().build(path).navigation() returns a new instance).
     * Organization, Dimension (OU-only on contact version 8) and Range (builder.getSelectRange())
     * are all shown by ChoosePersonFragment, which reads the mode from the builder.
     */
    enum FragmentKeys {
        Main("/fragment/choosemain"),
        Organization("/fragment/chooseperson"),
        Dimension("/fragment/chooseperson"),
        Range("/fragment/chooseperson"),
        Group("/fragment/choosegroup"),
        ChatGroup("/fragment/choosechatgroup");

        public final String path;

        FragmentKeys(String path) {
            this.path = path;
        }
    }

    /**
     * Launch options of the picker; travels to the activity as the Serializable extra "builder".
     * userguids / ouguids / unable users are JSON arrays of guids; maxChooseCount applies to users.
     */
    interface IBuilder extends Serializable {
        boolean isSingle();

        boolean isOuOnly();

        boolean isGroupEnable();

        boolean isUseSelectCount();

        int getMaxChooseCount();

        String getUserguidsJson();

        String getOuguidsJson();

        String getUnableUsersJson();

        String getSelectRange();

        boolean isHideCheckBox();

        boolean isAlwaysUseNetData();

        boolean isMsgOnly();

        int getRequestCode();

        void go();
    }

    interface IView extends IBaseView {
        IBuilder getBuilder();

        /**
         * Adds a newly made page to the activity's container (hidden until shown).
         */
        void addFragment2Transaction(ChooseBaseFragment fragment);

        void showFragment(FragmentKeys keyName);

        void updateBottomActionBarCount();

        void onChooseComplete();
    }

    /**
     * What the pages see of the hosting activity: the shared selection and the bottom bar.
     */
    interface IChoosePersonActivity extends IView {
        ChooseBottomActionBar getBottomActionBar();

        LinkedHashSet<OUBean> getChoosedOuBean();

        LinkedHashSet<UserBean> getChoosedUser();

        ArrayList<String> getUnableUserGuids();

        LinkedHashSet<ChatGroupBean> getChoosedChatGroup();

        int[] getChoosedCount();
    }

    interface IPresenter extends IBasePresenter {
        /**
         * Reads the builder (preselected users and OUs, unable users, range) into the selection;
         * answers when done.
         */
        void analysisBuilder(SimpleCallBack<Object> callBack);

        /**
         * The selection sets; pages add and remove in place.
         */
        LinkedHashSet<OUBean> getChoosedOuBean();

        LinkedHashSet<UserBean> getChoosedUser();

        LinkedHashSet<ChatGroupBean> getChoosedChatGroup();

        ArrayList<String> getUnableUserGuids();

        /**
         * {total, OUs, chat groups, users}: [0] = [1] + [2] + [3].
         */
        int[] getChoosedCount();

        boolean hasChoosed();

        /**
         * The page for the key, made (and added with IView.addFragment2Transaction) on first use.
         */
        ChooseBaseFragment getFragment(FragmentKeys key);

        /**
         * Every page made so far.
         */
        Map<FragmentKeys, ChooseBaseFragment> getFragments();

        /**
         * Puts the selection on the activity's result (RESULT_OK; extra "resultData" = JSON array
         * of the chosen users' fields, e.g. userguid) and answers when done.
         */
        void setBackResultData(Activity activity, SimpleCallBack<Object> callBack);

        /**
         * Replaces the selection with the lists edited on the order (chosen items) page.
         */
        void syncOrderResultData(ArrayList<OUBean> ouBeans, ArrayList<UserBean> userBeans, ArrayList<ChatGroupBean> chatGroupBeans);

        void onDestroy();
    }
}
