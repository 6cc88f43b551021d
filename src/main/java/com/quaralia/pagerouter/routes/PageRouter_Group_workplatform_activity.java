/*
 * Binds each workplatform path to the activity it starts. Every entry goes into the shared atlas
 * under the exact path it also records, with the group name "activity". Lookup is an exact,
 * case-sensitive HashMap match, so "/activity/ContactDetailActivity" and
 * "/activity/contactdetailactivity" are different keys. Each put replaces an earlier binding, so a
 * table loaded after this one can rebind any of these paths.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.app.v820.main.bind_phone.CheckPwdActivity;
import com.quaralia.app.v820.main.usercenter.SystemSettingActivity;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ChangeEnvironmentActivity;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.ChatGroupActivity;
import com.quaralia.app.view.ContactActivity;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.FrogetPwdInputActivity;
import com.quaralia.app.view.InitStatusActivity;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.OtherSettingActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

/**
 * Activity routes of the workplatform module.
 */
public class PageRouter_Group_workplatform_activity implements IRouteGroup {
    /**
     * Every route here is of type ACTIVITY, so navigation starts an Intent for the class carrying
     * the postcard's extras. The order of the puts has no effect, since no two of these 30 entries
     * share a path.
     */
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        atlas.put("/activity/aboutActivity", RouteMeta.build(RouteType.ACTIVITY,AboutActivity.class,"/activity/aboutActivity","activity"));
        atlas.put("/activity/changeenv", RouteMeta.build(RouteType.ACTIVITY,ChangeEnvironmentActivity.class,"/activity/changeenv","activity"));
        // Changing the class on one of ChangePwdActivity's three paths leaves the other two still
        // opening the old screen.
        atlas.put("/activity/changepwd", RouteMeta.build(RouteType.ACTIVITY,ChangePwdActivity.class,"/activity/changepwd","activity"));
        atlas.put("/activity/chatgroup", RouteMeta.build(RouteType.ACTIVITY,ChatGroupActivity.class,"/activity/chatgroup","activity"));
        // CheckPwdActivity and SystemSettingActivity live in the v820 packages; binding them by
        // path lets callers open them with PageRouter.build without importing those classes.
        atlas.put("/activity/checkPwdActivity", RouteMeta.build(RouteType.ACTIVITY,CheckPwdActivity.class,"/activity/checkPwdActivity","activity"));
        atlas.put("/activity/chooseperson", RouteMeta.build(RouteType.ACTIVITY,ChoosePersonActivity.class,"/activity/chooseperson","activity"));
        atlas.put("/activity/contact", RouteMeta.build(RouteType.ACTIVITY,ContactActivity.class,"/activity/contact","activity"));
        // This path and the next open the same class. The Intent carries only the class and
        // extras, not the path, so the activity cannot tell which path was used.
        atlas.put("/activity/ContactDetailActivity", RouteMeta.build(RouteType.ACTIVITY,ContactDetailActivity.class,"/activity/ContactDetailActivity","activity"));
        atlas.put("/activity/contactPeopleDetailActivity", RouteMeta.build(RouteType.ACTIVITY,ContactDetailActivity.class,"/activity/contactPeopleDetailActivity","activity"));
        atlas.put("/activity/download", RouteMeta.build(RouteType.ACTIVITY,DownloadActivity.class,"/activity/download","activity"));
        atlas.put("/activity/editcard", RouteMeta.build(RouteType.ACTIVITY,EditCardActivity.class,"/activity/editcard","activity"));
        atlas.put("/activity/filemanage", RouteMeta.build(RouteType.ACTIVITY,FileManageActivity.class,"/activity/filemanage","activity"));
        atlas.put("/activity/forgetpwdinput", RouteMeta.build(RouteType.ACTIVITY,FrogetPwdInputActivity.class,"/activity/forgetpwdinput","activity"));
        atlas.put("/activity/initstatus", RouteMeta.build(RouteType.ACTIVITY,InitStatusActivity.class,"/activity/initstatus","activity"));
        atlas.put("/activity/logindevicecheck", RouteMeta.build(RouteType.ACTIVITY,LoginDeviceCheckActivity.class,"/activity/logindevicecheck","activity"));
        atlas.put("/activity/logindevicecode", RouteMeta.build(RouteType.ACTIVITY,LoginDeviceCodeActivity.class,"/activity/logindevicecode","activity"));
        atlas.put("/activity/loginpassword", RouteMeta.build(RouteType.ACTIVITY,LoginPasswordActivity.class,"/activity/loginpassword","activity"));
        // ChangePwdActivity is bound three times: under /activity/changepwd, under this path and
        // under /activity/setPasswordActivity. Any difference between the three must come from the
        // extras passed.
        atlas.put("/activity/loginsetnewpwd", RouteMeta.build(RouteType.ACTIVITY,ChangePwdActivity.class,"/activity/loginsetnewpwd","activity"));
        atlas.put("/activity/loginsmstip", RouteMeta.build(RouteType.ACTIVITY,LoginSmsTipActivity.class,"/activity/loginsmstip","activity"));
        atlas.put("/activity/loginsmsvalidate", RouteMeta.build(RouteType.ACTIVITY,LoginSmsValidateActivity.class,"/activity/loginsmsvalidate","activity"));
        atlas.put("/activity/loginwaystip", RouteMeta.build(RouteType.ACTIVITY,LoginWaysTipActivity.class,"/activity/loginwaystip","activity"));
        // ContactActivity also answers /activity/contact; as with the other shared classes,
        // callers tell the cases apart only through extras.
        atlas.put("/activity/nextDepartmentActivity", RouteMeta.build(RouteType.ACTIVITY,ContactActivity.class,"/activity/nextDepartmentActivity","activity"));
        atlas.put("/activity/othersetting", RouteMeta.build(RouteType.ACTIVITY,OtherSettingActivity.class,"/activity/othersetting","activity"));
        atlas.put("/activity/previewfile", RouteMeta.build(RouteType.ACTIVITY,PreviewFileActivity.class,"/activity/previewfile","activity"));
        atlas.put("/activity/search", RouteMeta.build(RouteType.ACTIVITY,SearchActivity.class,"/activity/search","activity"));
        atlas.put("/activity/securityGestureLoginActivity", RouteMeta.build(RouteType.ACTIVITY,SecurityGestureLoginActivity.class,"/activity/securityGestureLoginActivity","activity"));
        atlas.put("/activity/securitysetting", RouteMeta.build(RouteType.ACTIVITY,SecuritySettingActivity.class,"/activity/securitysetting","activity"));
        atlas.put("/activity/sendto", RouteMeta.build(RouteType.ACTIVITY,SendToActivity.class,"/activity/sendto","activity"));
        atlas.put("/activity/setPasswordActivity", RouteMeta.build(RouteType.ACTIVITY,ChangePwdActivity.class,"/activity/setPasswordActivity","activity"));
        // The path string is written twice, as key and as route path. Both must change together,
        // or the entry records a path it is not found under.
        atlas.put("/activity/systemsetting", RouteMeta.build(RouteType.ACTIVITY,SystemSettingActivity.class,"/activity/systemsetting","activity"));
    }
}
