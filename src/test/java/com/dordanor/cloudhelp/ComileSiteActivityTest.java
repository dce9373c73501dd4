/*
 * Drives the site keyword editor, reached from the main screen through the site list. It checks
 * the keyword count against the grade's limit of three, adds one keyword, is refused a fourth,
 * deletes one by long press, and saves. The saved words are read back from the server, so the
 * final assertion covers what the editor sent and not only what it displays.
 */
package com.dordanor.cloudhelp;

import static com.dordanor.cloudhelp.Flow.click;
import static com.dordanor.cloudhelp.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dordanor.cloudhelp.activity.AlreadySiteActivity;
import com.dordanor.cloudhelp.activity.ComileSiteActivity;
import com.dordanor.cloudhelp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ComileSiteActivityTest {

    @Test
    public void editsTheKeywordsUpToTheGradesLimitAndSavesThem() throws Exception {
        String account = Flow.unique("words");
        String userId = Flow.newUser(account, account + "@mail.example", "pw");
        // Two keywords joined by the ⊿ separator give the editor a starting count of 2.
        String siteId = Flow.addSite(userId, "茶具店", "www.mysite.example", "茶壶⊿茶杯", false);
        MainActivity main = Flow.login(account, "pw");
        click(main, R.id.ll_site);
        AlreadySiteActivity sites = Flow.follow(main, AlreadySiteActivity.class);
        ListView siteList = sites.findViewById(R.id.lv);
        Flow.waitFor("the site's row", () -> siteList.getChildCount() == 1);
        siteList.performItemClick(siteList.getChildAt(0), 0, 0);
        ComileSiteActivity editor = Flow.follow(sites, ComileSiteActivity.class);
        // Waits because the keywords arrive over the network after the editor opens.
        Flow.waitFor("the keywords", () -> text(editor, R.id.tv_current_words).equals("2个"));
        assertEquals("3个", text(editor, R.id.tv_max_words));

        click(editor, R.id.iv_add_guanjian);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_name)).setText("茶盘");
        add.findViewById(R.id.queding).performClick();
        // With 茶盘 added, the count reaches 3, equal to the limit shown in tv_max_words.
        assertEquals("3个", text(editor, R.id.tv_current_words));

        click(editor, R.id.iv_add_guanjian);
        // With 3 of 3 used, the add button opens the message activity instead of the input dialog.
        assertEquals("添加的关键词已到上限！", Flow.dialog(editor));

        ListView lv = editor.findViewById(R.id.lv);
        Flow.waitFor("three rows", () -> lv.getChildCount() == 3);
        // Long-pressing position 1, the second of the three rows, and confirming removes 茶杯, as
        // the saved words below show.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        assertEquals("2个", text(editor, R.id.tv_current_words));

        click(editor, R.id.ll_accomplish);
        assertEquals("保存成功", Flow.dialog(editor));
        assertTrue(editor.isFinishing());
        // On a successful save the editor finishes with result code 100.
        assertEquals(100, shadowOf(editor).getResultCode());
        // The server now holds 茶壶 and 茶盘 in that order, joined by ⊿.
        assertEquals("茶壶⊿茶盘", Flow.api("App/Rank/getWebWords.aspx", "webid", siteId, "userid", userId)
                .getJSONObject("info").getString("words"));
    }
}
