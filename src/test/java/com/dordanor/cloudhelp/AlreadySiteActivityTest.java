/*
 * Robolectric tests for the site list, reached as a user gets there: Flow sets up a user with one
 * followed and one unfollowed site, logs in and follows the main screen's ll_site click into
 * AlreadySiteActivity. Each test acts through typing, clicks or synthetic touches, then checks the
 * visible rows, the result code, the next started intent or the sites read back with Flow.api.
 * touch drains the main looper after each event so that the row and the list react before the next
 * one.
 */
package com.dordanor.cloudhelp;

import static com.dordanor.cloudhelp.Flow.click;
import static com.dordanor.cloudhelp.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.dordanor.cloudhelp.activity.AlreadySiteActivity;
import com.dordanor.cloudhelp.activity.ComileSiteActivity;
import com.dordanor.cloudhelp.activity.MainActivity;
import com.dordanor.cloudhelp.utils.MainSendEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlreadySiteActivityTest {
    /**
     * Set by openList and used for the Flow.api read-backs.
     */
    private String userId;
    /**
     * Id returned for 茶具店, compared with the id extra when its row is tapped.
     */
    private String followedId;

    /** Logs in a user with a followed site, 茶具店, and an unfollowed one, 茶叶站, and opens the list. */
    private AlreadySiteActivity openList() throws Exception {
        String account = Flow.unique("sites");
        userId = Flow.newUser(account, account + "@mail.example", "pw");
        followedId = Flow.addSite(userId, "茶具店", "www.mysite.example", "手工茶具", true);
        Flow.addSite(userId, "茶叶站", "www.tea.example", "", false);
        MainActivity main = Flow.login(account, "pw");
        click(main, R.id.ll_site);
        AlreadySiteActivity list = Flow.follow(main, AlreadySiteActivity.class);
        showsRows(list, 2);
        return list;
    }

    private static void showsRows(AlreadySiteActivity list, int rows) {
        ListView lv = list.findViewById(R.id.lv);
        // Waits for both the adapter count and the laid-out children, since the tests reach rows
        // through getChildAt.
        Flow.waitFor(rows + " rows", () -> lv.getAdapter().getCount() == rows && lv.getChildCount() == rows);
    }

    private static String rowTitle(AlreadySiteActivity list, int row) {
        ListView lv = list.findViewById(R.id.lv);
        return ((TextView) lv.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theSearchTextAndTheTitleStarFilterTheList() throws Exception {
        AlreadySiteActivity list = openList();

        // "tea." appears only in 茶叶站's url, so the search text is matched against urls.
        type(list, R.id.ed_search_site, "tea.");
        showsRows(list, 1);
        assertEquals("茶叶站", rowTitle(list, 0));

        type(list, R.id.ed_search_site, "");
        showsRows(list, 2);
        click(list, R.id.iv_right);
        showsRows(list, 1);
        assertEquals("茶具店", rowTitle(list, 0));
    }

    @Test
    public void theStarFilterStaysWhenTheSearchTextChanges() throws Exception {
        AlreadySiteActivity list = openList();
        click(list, R.id.iv_right);
        showsRows(list, 1);

        type(list, R.id.ed_search_site, "tea.");
        showsRows(list, 0);
        type(list, R.id.ed_search_site, "www.");
        showsRows(list, 1);
        assertEquals("茶具店", rowTitle(list, 0));
    }

    @Test
    public void aRowsStarFollowsItAndTheListReloads() throws Exception {
        AlreadySiteActivity list = openList();
        ListView lv = list.findViewById(R.id.lv);
        // Row order is not assumed; this picks whichever row shows the unfollowed site.
        int row = rowTitle(list, 0).equals("茶叶站") ? 0 : 1;

        lv.getChildAt(row).findViewById(R.id.ll_guanzhu_state).performClick();

        // After the tap the list must set result code 100, and the server's followed list must
        // then include 茶叶站.
        Flow.waitFor("the result that tells the main screen to reload", () -> shadowOf(list).getResultCode() == 100);
        String followed = Flow.api("App/Rank/Focus.aspx", "userid", userId).getString("info");
        assertEquals(true, followed.contains("茶叶站"));
    }

    @Test
    public void swipingARowLeftShowsDeleteWhichRemovesTheSite() throws Exception {
        AlreadySiteActivity list = openList();
        ListView lv = list.findViewById(R.id.lv);
        View row = lv.getChildAt(0);
        String title = rowTitle(list, 0);
        View menu = row.findViewById(R.id.ll_menu);
        // The menu starts hidden because SwipeLayout keeps its bottom view INVISIBLE while the row
        // is closed.
        assertFalse(menu.isShown());

        float y = row.getTop() + row.getHeight() / 2f;
        // A 120 px drag must pass half the menu width for the row to stay open.
        swipeLeft(lv, y, 120);
        assertEquals(true, menu.isShown());

        // Taps the middle of the revealed menu at the row's height.
        tap(lv, menu.getLeft() + menu.getWidth() / 2f, y);

        showsRows(list, 1);
        assertEquals(false, rowTitle(list, 0).equals(title));
        // Reads the user's sites back with an empty webkey; one must remain, and it must not be
        // the deleted title.
        JSONObject left = Flow.api("App/Rank/Words.aspx", "userid", userId, "webkey", "", "focus", "0");
        assertEquals(1, left.getJSONArray("info").length());
        assertEquals(false, left.getString("info").contains(title));
    }

    @Test
    public void deletingASecondRowBeforeTheFirstDeleteAnswersRemovesBoth() throws Exception {
        AlreadySiteActivity list = openList();
        ListView lv = list.findViewById(R.id.lv);
        // Taken before either delete, so it is the menu of the row that was second at the start.
        View second = lv.getChildAt(1).findViewById(R.id.ll_menu);

        // The first delete's answer is on its way before the second row's delete is tapped.
        lv.getChildAt(0).findViewById(R.id.ll_menu).performClick();
        // Polls every 20 ms until the server lists fewer than two sites.
        while (Flow.api("App/Rank/Words.aspx", "userid", userId, "webkey", "", "focus", "0").getJSONArray("info").length() == 2) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        second.performClick();

        showsRows(list, 0);
    }

    @Test
    public void aClosedListNoLongerReloadsOnUpdates() {
        // Built straight through the lifecycle without logging in, then destroyed before the
        // update event is posted.
        ActivityController<AlreadySiteActivity> closed = Robolectric.buildActivity(AlreadySiteActivity.class).setup();
        closed.pause().stop().destroy();

        EventBus.getDefault().post(new MainSendEvent("update"));

        // The result code must still be the default RESULT_CANCELED after the event.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed.get()).getResultCode());
    }

    @Test
    public void tappingARowEditsItsKeywords() throws Exception {
        AlreadySiteActivity list = openList();
        ListView lv = list.findViewById(R.id.lv);
        int row = rowTitle(list, 0).equals("茶具店") ? 0 : 1;
        View view = lv.getChildAt(row);

        // A tap near the left of a closed row, which SwipeLayout passes on as an item click.
        tap(lv, 40, view.getTop() + view.getHeight() / 2f);

        // The edit screen must open for result with code 100, carrying the site's id, keywords and
        // url as extras.
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ComileSiteActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(100, edit.requestCode);
        assertEquals(followedId, edit.intent.getStringExtra("id"));
        assertEquals("手工茶具", edit.intent.getStringExtra("words"));
        assertEquals("www.mysite.example", edit.intent.getStringExtra("url"));
    }

    @Test
    public void aShortSwipeSpringsBackAndATapOnAnOpenRowOnlyClosesIt() throws Exception {
        AlreadySiteActivity list = openList();
        ListView lv = list.findViewById(R.id.lv);
        View row = lv.getChildAt(0);
        View menu = row.findViewById(R.id.ll_menu);
        float y = row.getTop() + row.getHeight() / 2f;

        // The test expects 30 px to fall short of half the menu width, so settle closes the row
        // again.
        swipeLeft(lv, y, 30);
        assertFalse(menu.isShown());

        swipeLeft(lv, y, 120);
        assertEquals(true, menu.isShown());
        // A tap on the open row only closes it, and no activity may start.
        tap(lv, 40, y);
        assertFalse(menu.isShown());
        assertEquals(null, shadowOf(list).peekNextStartedActivity());
    }

    private static void swipeLeft(View target, float y, int distance) {
        long down = SystemClock.uptimeMillis();
        float x = target.getWidth() - 100;
        touch(target, down, MotionEvent.ACTION_DOWN, x, y);
        // For a distance of 30 this sends moves 10, 20 and 30 px left of the start, then lifts at
        // 30.
        for (int d = 10; d <= distance; d += 10) {
            touch(target, down, MotionEvent.ACTION_MOVE, x - d, y);
        }
        touch(target, down, MotionEvent.ACTION_UP, x - distance, y);
    }

    private static void tap(View target, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(target, down, MotionEvent.ACTION_DOWN, x, y);
        touch(target, down, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View target, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
        // Runs the main looper's pending work before the next event is sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
