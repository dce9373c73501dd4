/*
 * Checks the main screen after login for a fresh user of the lowest grade: the grade title, the
 * site counts, the per-site keyword limit, and a list that holds only followed sites. One test
 * follows a row into the rank search and checks the extras it passes. The other opens the site
 * list for a result, follows a site there, and hands that result back to the main screen, whose
 * list then refreshes. It also checks that the add-site and upgrade entries start for a result
 * with request code 100, upgrade with the grade numbers as string extras.
 */
package com.dordanor.cloudhelp;

import static com.dordanor.cloudhelp.Flow.click;
import static com.dordanor.cloudhelp.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dordanor.cloudhelp.activity.AlreadySiteActivity;
import com.dordanor.cloudhelp.activity.DialogAddUrlActivity;
import com.dordanor.cloudhelp.activity.MainActivity;
import com.dordanor.cloudhelp.activity.RankSerachActivity;
import com.dordanor.cloudhelp.activity.UpgradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheUserAndTheFollowedSitesWhichOpenTheRankSearch() throws Exception {
        String account = Flow.unique("main");
        String userId = Flow.newUser(account, account + "@mail.example", "pw");
        // Only this site is followed, and it has two keywords; the next one has none and is not
        // followed.
        String siteId = Flow.addSite(userId, "茶具店", "www.mysite.example", "手工茶具⊿茶盘", true);
        Flow.addSite(userId, "未关注", "www.other.example", "", false);

        MainActivity main = Flow.login(account, "pw");

        assertEquals("普通会员", text(main, R.id.tv_level));
        // Both read 2 here: two sites were added, and two is also this grade's site allowance, as
        // the add-site test's refused third site shows.
        assertEquals("2个", text(main, R.id.tv_my_url_count));
        assertEquals("2个", text(main, R.id.tv_already_url_count));
        assertEquals("3个/站", text(main, R.id.tv_mywords_count));
        ListView lv = main.findViewById(R.id.lv);
        // Only the followed site gets a row, so the count settles at 1 while two sites exist.
        Flow.waitFor("the followed site's row", () -> lv.getChildCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.ll_null_view).getVisibility());
        // The row counts the ⊿-separated keywords: 手工茶具 and 茶盘 make 2.
        assertEquals("关键词数量 2", ((android.widget.TextView) lv.getChildAt(0).findViewById(R.id.tv_words)).getText().toString());

        // The click goes to the row's inner rl_view, not to the list item itself.
        lv.getChildAt(0).findViewById(R.id.rl_view).performClick();
        Intent rank = Flow.nextStarted(main);
        assertEquals(RankSerachActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals("茶具店", rank.getStringExtra("name"));
        assertEquals(siteId, rank.getStringExtra("id"));
        assertEquals("手工茶具⊿茶盘", rank.getStringExtra("words"));
        assertEquals("www.mysite.example", rank.getStringExtra("url"));
    }

    @Test
    public void itsEntriesOpenForAResultAndFollowingASiteInTheListShowsItOnReturn() throws Exception {
        String account = Flow.unique("main");
        String userId = Flow.newUser(account, account + "@mail.example", "pw");
        Flow.addSite(userId, "茶具店", "www.mysite.example", "", false);
        MainActivity main = Flow.login(account, "pw");
        // The only site is not followed, so the list is empty and the empty view shows.
        Flow.waitFor("the empty view", () -> main.findViewById(R.id.ll_null_view).getVisibility() == View.VISIBLE);

        click(main, R.id.ll_site);
        // getNextStartedActivityForResult takes the intent off the queue, so later calls see only
        // later starts.
        ShadowActivity.IntentForResult site = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, site.requestCode);
        AlreadySiteActivity sites = Flow.open(AlreadySiteActivity.class, site.intent);
        ListView siteList = sites.findViewById(R.id.lv);
        Flow.waitFor("the site's row", () -> siteList.getChildCount() == 1);
        // Clicking the row's follow area follows the site, and the list then sets result code 100.
        siteList.getChildAt(0).findViewById(R.id.ll_guanzhu_state).performClick();
        Flow.waitFor("the list's result", () -> shadowOf(sites).getResultCode() == 100);
        // Activities built separately do not pass results to each other on their own, so the
        // list's code and intent are handed to the main screen here.
        shadowOf(main).receiveResult(site.intent, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        ListView lv = main.findViewById(R.id.lv);
        Flow.waitFor("the followed site on the main screen", () -> lv.getChildCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.ll_null_view).getVisibility());

        click(main, R.id.ll_add_url);
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DialogAddUrlActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(100, add.requestCode);

        click(main, R.id.ll_upgrade);
        ShadowActivity.IntentForResult upgrade = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UpgradeActivity.class.getName(), upgrade.intent.getComponent().getClassName());
        assertEquals(100, upgrade.requestCode);
        // All three are strings: grade 1, two sites, and three keywords per site, the same numbers
        // the main screen shows.
        assertEquals("1", upgrade.intent.getStringExtra("gradeNum"));
        assertEquals("2", upgrade.intent.getStringExtra("myUrlCount"));
        assertEquals("3", upgrade.intent.getStringExtra("myWordsCount"));
    }
}
