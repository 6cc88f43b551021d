/*
 * Fills the "fragment" route group for the work platform, mapping each path to a fragment class
 * with RouteType.FRAGMENT. In every entry the map key equals the path passed to RouteMeta.build,
 * so a changed path must be changed in both places. The entries cover the v820 contact and
 * user-centre screens, the older view fragments, the person and chat-group chooser widgets, the
 * send-to screen, and two sets of message fragments.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.app.v820.main.contact.address_book.ContactCenterFragment;
import com.quaralia.app.v820.main.contact.address_book.address_book.NewContactFragment;
import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactFragment;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonFragment;
import com.quaralia.app.v820.main.contact.personnel_details.job_information.PersonWorkDetailFragment;
import com.quaralia.app.v820.main.contact.personnel_details.personal_information.PersonalInfoFragment;
import com.quaralia.app.v820.main.message.im.IMMessageFragment;
import com.quaralia.app.v820.main.message.notice.NoticeMessageFragment;
import com.quaralia.app.v820.main.message_refactor.RefactorMessageCenterFragment;
import com.quaralia.app.v820.main.message_refactor.im.RefactorMessageImFragment;
import com.quaralia.app.v820.main.message_refactor.notice.RefactorMessageNoticeFragment;
import com.quaralia.app.v820.main.usercenter.UserCenterFragment;
import com.quaralia.app.view.ChatDeviceFragment;
import com.quaralia.app.view.ChatGroupListFragment;
import com.quaralia.app.view.ContactFragment;
import com.quaralia.app.view.GroupFragment;
import com.quaralia.app.view.MainContactFragment;
import com.quaralia.app.view.MainMessageFragment;
import com.quaralia.app.view.MainMineFragment;
import com.quaralia.app.view.MainModuleFragment;
import com.quaralia.app.view.MainStatusFragment;
import com.quaralia.app.view.MessageHistory2Fragment;
import com.quaralia.app.view.OfflineChatGroupFragment;
import com.quaralia.app.view.OfflineContactTabFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseChatGroupFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseGroupFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseMainFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChoosePersonFragment;
import com.quaralia.app.widget.sendto.SendToMainFragment;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

public class PageRouter_Group_workplatform_fragment implements IRouteGroup {
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        // Keys mix lowercase paths such as /fragment/contact with camel-case ones such as
        // /fragment/newContactFragment, and String keys compare with equals, which is
        // case-sensitive, so callers must use exactly this spelling.
        atlas.put("/fragment/m820contact", RouteMeta.build(RouteType.FRAGMENT,ContactCenterFragment.class,"/fragment/m820contact","fragment"));
        atlas.put("/fragment/newContactFragment", RouteMeta.build(RouteType.FRAGMENT,NewContactFragment.class,"/fragment/newContactFragment","fragment"));
        atlas.put("/fragment/commonContactFragment", RouteMeta.build(RouteType.FRAGMENT,CommonContactFragment.class,"/fragment/commonContactFragment","fragment"));
        atlas.put("/fragment/contactMineGroupCommonFragment", RouteMeta.build(RouteType.FRAGMENT,ContactMineGroupCommonFragment.class,"/fragment/contactMineGroupCommonFragment","fragment"));
        atlas.put("/fragment/personWorkDetailFragment", RouteMeta.build(RouteType.FRAGMENT,PersonWorkDetailFragment.class,"/fragment/personWorkDetailFragment","fragment"));
        atlas.put("/fragment/personalInfoFragment", RouteMeta.build(RouteType.FRAGMENT,PersonalInfoFragment.class,"/fragment/personalInfoFragment","fragment"));
        // Fragments from the com.quaralia.app.view package start here; their keys are all
        // lowercase versions of the class name without the Fragment suffix.
        atlas.put("/fragment/chatdevice", RouteMeta.build(RouteType.FRAGMENT,ChatDeviceFragment.class,"/fragment/chatdevice","fragment"));
        atlas.put("/fragment/chatgrouplist", RouteMeta.build(RouteType.FRAGMENT,ChatGroupListFragment.class,"/fragment/chatgrouplist","fragment"));
        atlas.put("/fragment/contact", RouteMeta.build(RouteType.FRAGMENT,ContactFragment.class,"/fragment/contact","fragment"));
        atlas.put("/fragment/group", RouteMeta.build(RouteType.FRAGMENT,GroupFragment.class,"/fragment/group","fragment"));
        atlas.put("/fragment/maincontact", RouteMeta.build(RouteType.FRAGMENT,MainContactFragment.class,"/fragment/maincontact","fragment"));
        // /fragment/mainmessage, /fragment/mainmodule and /fragment/mainsetting are also written
        // by PageRouter_Group_sqdzej_fragment with SQ_ classes; if both groups load into the same
        // atlas, Map.put keeps the entry from whichever runs later.
        atlas.put("/fragment/mainmessage", RouteMeta.build(RouteType.FRAGMENT,MainMessageFragment.class,"/fragment/mainmessage","fragment"));
        atlas.put("/fragment/mainmodule", RouteMeta.build(RouteType.FRAGMENT,MainModuleFragment.class,"/fragment/mainmodule","fragment"));
        atlas.put("/fragment/mainstatus", RouteMeta.build(RouteType.FRAGMENT,MainStatusFragment.class,"/fragment/mainstatus","fragment"));
        atlas.put("/fragment/messagehistory2", RouteMeta.build(RouteType.FRAGMENT,MessageHistory2Fragment.class,"/fragment/messagehistory2","fragment"));
        atlas.put("/fragment/offlinechatgroup", RouteMeta.build(RouteType.FRAGMENT,OfflineChatGroupFragment.class,"/fragment/offlinechatgroup","fragment"));
        atlas.put("/fragment/offlinecontacttab", RouteMeta.build(RouteType.FRAGMENT,OfflineContactTabFragment.class,"/fragment/offlinecontacttab","fragment"));
        // The four chooser fragments come from the chooseperson widget, and each is reachable only
        // through its own /fragment/choose… key.
        atlas.put("/fragment/choosechatgroup", RouteMeta.build(RouteType.FRAGMENT,ChooseChatGroupFragment.class,"/fragment/choosechatgroup","fragment"));
        atlas.put("/fragment/choosegroup", RouteMeta.build(RouteType.FRAGMENT,ChooseGroupFragment.class,"/fragment/choosegroup","fragment"));
        atlas.put("/fragment/choosemain", RouteMeta.build(RouteType.FRAGMENT,ChooseMainFragment.class,"/fragment/choosemain","fragment"));
        atlas.put("/fragment/chooseperson", RouteMeta.build(RouteType.FRAGMENT,ChoosePersonFragment.class,"/fragment/chooseperson","fragment"));
        // The send-to fragment is the only entry here from the sendto widget package.
        atlas.put("/fragment/sendtomain", RouteMeta.build(RouteType.FRAGMENT,SendToMainFragment.class,"/fragment/sendtomain","fragment"));
        // The three refactor entries register the newer message screens under their own keys, so
        // they sit beside the older /fragment/msg_im and /fragment/msg_notice routes instead of
        // replacing them.
        atlas.put("/fragment/refactor_msg_im", RouteMeta.build(RouteType.FRAGMENT,RefactorMessageImFragment.class,"/fragment/refactor_msg_im","fragment"));
        // This key does not follow the class name: /fragment/separateMessage resolves to
        // RefactorMessageCenterFragment.
        atlas.put("/fragment/separateMessage", RouteMeta.build(RouteType.FRAGMENT,RefactorMessageCenterFragment.class,"/fragment/separateMessage","fragment"));
        atlas.put("/fragment/refactor_msg_notice", RouteMeta.build(RouteType.FRAGMENT,RefactorMessageNoticeFragment.class,"/fragment/refactor_msg_notice","fragment"));
        // The older notice and IM message fragments keep separate keys, so both message
        // implementations stay reachable by path.
        atlas.put("/fragment/msg_notice", RouteMeta.build(RouteType.FRAGMENT,NoticeMessageFragment.class,"/fragment/msg_notice","fragment"));
        atlas.put("/fragment/msg_im", RouteMeta.build(RouteType.FRAGMENT,IMMessageFragment.class,"/fragment/msg_im","fragment"));
        atlas.put("/fragment/usercenter", RouteMeta.build(RouteType.FRAGMENT,UserCenterFragment.class,"/fragment/usercenter","fragment"));
        // The key does not follow the class name here either: /fragment/mainsetting resolves to
        // MainMineFragment.
        atlas.put("/fragment/mainsetting", RouteMeta.build(RouteType.FRAGMENT,MainMineFragment.class,"/fragment/mainsetting","fragment"));
    }
}
