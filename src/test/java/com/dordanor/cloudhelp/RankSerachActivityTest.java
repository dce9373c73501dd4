/*
 * Drives the rank search screen with a site's name, id, keywords and URL passed as extras, across
 * four pager tabs with one engine per entry of TABS. Each tab's page is a fragment found by the
 * tag the pager adapter gives it. A search starts from that page's start button, and its rows are
 * read from the page list's adapter as they fill in. The tests cover a found rank, a missing rank,
 * a rank on a second result page, the empty view without keywords, and the outside-links button.
 */
package com.dordanor.cloudhelp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.dordanor.cloudhelp.activity.RankSerachActivity;
import com.dordanor.cloudhelp.activity.YouLianQueryActivity;
import com.dordanor.cloudhelp.adapter.FragmentAdapter;
import com.dordanor.cloudhelp.bean.RankingBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankSerachActivityTest {
    private static final String[] TABS = {"百度", "手机百度", "360", "搜狗"};

    private static RankSerachActivity open(String words) {
        Intent intent = new Intent().putExtra("name", "手工茶具店").putExtra("id", "1").putExtra("words", words)
                .putExtra("url", "www.mysite.example");
        RankSerachActivity screen = Flow.open(RankSerachActivity.class, intent);
        // The wait ends once the page at position 3 has a view; the tests then use positions 0 to
        // 3.
        Flow.waitFor("the four tabs", () -> page(screen, 3) != null && page(screen, 3).getView() != null);
        return screen;
    }

    private static Fragment page(RankSerachActivity screen, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
        // page, so a page can be found without holding the adapter.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    /** Starts the search on tab i and returns its rows once there are count, the last ranked. */
    private static List<RankingBean> search(RankSerachActivity screen, int i, int count) {
        View page = page(screen, i).getView();
        page.findViewById(R.id.iv_start).performClick();
        // The adapter's list is fetched once, and the wait below polls that same object, so the
        // check relies on the adapter filling it in place.
        List<RankingBean> rows = ((FragmentAdapter<RankingBean>) ((ListView) page.findViewById(R.id.lv)).getAdapter()).getAdapterData();
        // Ranks arrive after the rows exist, so the wait needs both the row count and a rank on
        // the last row; with two keywords, count is 2 and row 1 must have a rank.
        Flow.waitFor(TABS[i] + "'s ranks", () -> rows.size() == count && !rows.get(count - 1).getRanking().isEmpty());
        return rows;
    }

    @Test
    public void eachEngineShowsTheSitesRankOrNoRankForEachKeyword() {
        RankSerachActivity screen = open("手工茶具⊿没有这个词");
        assertEquals("手工茶具店", Flow.text(screen, R.id.tv_title));
        for (int i = 0; i < TABS.length; i++) {
            List<RankingBean> rows = search(screen, i, 2);
            // The first argument names the tab, so a failure message says which engine failed.
            assertEquals(TABS[i], "手工茶具", rows.get(0).getName());
            assertEquals(TABS[i], "2", rows.get(0).getRanking());
            assertEquals(TABS[i], "没有这个词", rows.get(1).getName());
            // A keyword the site does not rank for shows 暂无排名 instead of a number.
            assertEquals(TABS[i], "暂无排名", rows.get(1).getRanking());
        }
    }

    @Test
    public void aSiteOnTheSecondResultPageRanksAfterTheFirstTen() {
        RankSerachActivity screen = open("茶盘");
        for (int i = 0; i < TABS.length; i++) {
            // The site is found only on the second result page, after the first ten, so every
            // engine reports 11.
            assertEquals(TABS[i], "11", search(screen, i, 1).get(0).getRanking());
        }
    }

    @Test
    public void withoutKeywordsEachEngineShowsTheEmptyViewAndAsksForThem() {
        // With an empty words extra, each page shows its empty view and hides its list.
        RankSerachActivity screen = open("");
        for (int i = 0; i < TABS.length; i++) {
            View page = page(screen, i).getView();
            assertEquals(TABS[i], View.VISIBLE, page.findViewById(R.id.ll_null_view).getVisibility());
            assertEquals(TABS[i], View.GONE, page.findViewById(R.id.lv).getVisibility());
            page.findViewById(R.id.iv_start).performClick();
            // The dialog is started by the activity, so it is read from screen and not from the
            // page.
            assertEquals(TABS[i], "您还没添加关键词呢!", Flow.dialog(screen));
        }
    }

    @Test
    public void theOutsideLinksButtonOpensTheirQueryForTheSite() {
        RankSerachActivity screen = open("手工茶具");
        Flow.click(screen, R.id.iv_youlian);
        Intent links = Flow.nextStarted(screen);
        assertEquals(YouLianQueryActivity.class.getName(), links.getComponent().getClassName());
        assertEquals("www.mysite.example", links.getStringExtra("url"));
    }
}
