package com.quaralia.app.v820.main.contact.personnel_details.job_information;

import com.google.gson.Gson;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.test.TabsTestBase;

import org.junit.Test;

import static com.quaralia.test.MainArea.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job information of a person (/fragment/personWorkDetailFragment). Its host page (the v8 person page) is not
 * in the tree, so the fragment is shown in the app's one-fragment host and given the person's data as a host would.
 */
public class PersonWorkDetailFragmentTest extends TabsTestBase {
    @Test
    public void showsDutyAndPosts() {
        logIn("zhangsan", "Zs@123456");
        assertTrue(PageRouter.getsInstance().build("/fragment/personWorkDetailFragment").navigation() instanceof PersonWorkDetailFragment);
        PersonWorkDetailFragment job = host(PersonWorkDetailFragment.class, null);
        assertEquals("", screen(job.getBinding().getRoot()));

        job.setBean(new Gson().fromJson("{\"responsibilitiy\":\"负责机关信息化建设\",\"workinfos\":["
                + "{\"ouname\":\"办公室\",\"title\":\"科员\"},{\"ouname\":\"信息中心\",\"title\":\"兼职工程师\"}]}", ContactPeopleDetailBean.class));
        until(() -> screen(job.getBinding().getRoot()).endsWith("负责机关信息化建设\n办公室\n科员\n信息中心\n兼职工程师\n"));
    }
}
