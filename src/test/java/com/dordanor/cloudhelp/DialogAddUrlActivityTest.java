/*
 * Adds sites through the add-site form opened from the main screen, for a fresh user. An empty
 * name is refused with a toast and the form stays open. Two complete entries are accepted and
 * close the form; the third exceeds the grade's limit of two sites, which opens the message
 * activity and finishes the form.
 */
package com.dordanor.cloudhelp;

import static com.dordanor.cloudhelp.Flow.click;
import static com.dordanor.cloudhelp.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dordanor.cloudhelp.activity.DialogAddUrlActivity;
import com.dordanor.cloudhelp.activity.MainActivity;
import com.dordanor.cloudhelp.utils.ConstantValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogAddUrlActivityTest {

    @Test
    public void addsSitesUpToTheGradesLimit() throws Exception {
        String account = Flow.unique("add");
        Flow.newUser(account, account + "@mail.example", "pw");
        MainActivity main = Flow.login(account, "pw");

        // Only the name is empty, so the form shows a toast and stays open.
        DialogAddUrlActivity add = addSite(main, "www.mysite.example", "");
        assertEquals("请完善信息!", ShadowToast.getTextOfLatestToast());
        assertEquals(false, add.isFinishing());

        add = addSite(main, "www.mysite.example", "茶具店");
        DialogAddUrlActivity first = add;
        Flow.waitFor("the form to close", first::isFinishing);
        assertEquals(100, shadowOf(first).getResultCode());
        // Lists the user's sites from the server to confirm the first one was stored with both its
        // URL and its name.
        String sites = Flow.api("App/Rank/Words.aspx", "userid", ConstantValue.USER_ID, "webkey", "", "focus", "0").getString("info");
        assertEquals(true, sites.contains("www.mysite.example") && sites.contains("茶具店"));

        DialogAddUrlActivity second = addSite(main, "www.two.example", "二号站");
        Flow.waitFor("the form to close", second::isFinishing);
        DialogAddUrlActivity third = addSite(main, "www.three.example", "三号站");
        assertEquals("网站数量已达上限，请提升等级", Flow.dialog(third));
        assertEquals(true, third.isFinishing());
    }

    /**
     * Each call clicks the main screen's add entry, opens the form that click started, and fills
     * and submits it. It returns right after the click, before any server answer arrives, so
     * callers wait for the outcome themselves.
     */
    private static DialogAddUrlActivity addSite(MainActivity main, String url, String name) {
        click(main, R.id.ll_add_url);
        DialogAddUrlActivity add = Flow.follow(main, DialogAddUrlActivity.class);
        type(add, R.id.ed_url, url);
        type(add, R.id.ed_name, name);
        click(add, R.id.ed_queding);
        return add;
    }
}
