/*
 * Drives the upgrade screen reached from a fresh user's main screen, which lists the two grades
 * above the user's own. Choosing a grade changes the message line, and the pay button places an
 * order on the server. PayTask.setPaidForTest decides whether the payment answer counts as paid.
 * Unpaid, the grade stays the same but the order appears in the purchase list; paid, the screen
 * reports success and finishes with result code 100.
 */
package com.dordanor.cloudhelp;

import static com.dordanor.cloudhelp.Flow.click;
import static com.dordanor.cloudhelp.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dordanor.cloudhelp.activity.GouMaiListActivity;
import com.dordanor.cloudhelp.activity.MainActivity;
import com.dordanor.cloudhelp.activity.UpgradeActivity;
import com.dordanor.cloudhelp.utils.ConstantValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    /**
     * Each call registers and logs in a new user, so the user starts at the lowest grade with no
     * orders.
     */
    private static UpgradeActivity openUpgrade() throws Exception {
        String account = Flow.unique("upgrade");
        Flow.newUser(account, account + "@mail.example", "pw");
        MainActivity main = Flow.login(account, "pw");
        click(main, R.id.ll_upgrade);
        UpgradeActivity upgrade = Flow.follow(main, UpgradeActivity.class);
        ListView lv = upgrade.findViewById(R.id.lv);
        // Two rows appear, one for each grade above the user's own.
        Flow.waitFor("the grades above", () -> lv.getChildCount() == 2);
        return upgrade;
    }

    private static String rowTitle(ListView lv, int row) {
        return ((TextView) lv.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void unpaidChangesNothingAndTheOrderIsInThePurchaseList() throws Exception {
        UpgradeActivity upgrade = openUpgrade();
        ListView lv = upgrade.findViewById(R.id.lv);
        assertEquals("白银会员", rowTitle(lv, 0));
        assertEquals("黄金会员", rowTitle(lv, 1));
        assertEquals("2个", text(upgrade, R.id.tv_myUrlCount));
        assertEquals("3个/站", text(upgrade, R.id.tv_myWordsCount));
        assertEquals("白银会员：5个网站，每站10个关键词", text(upgrade, R.id.tv_Msg));

        // Selecting row 1 picks 黄金会员, and the message switches to its limits.
        lv.getChildAt(1).findViewById(R.id.ll_is_select).performClick();
        assertEquals("黄金会员：20个网站，每站30个关键词", text(upgrade, R.id.tv_Msg));

        click(upgrade, R.id.tv_pay);
        // Polls the server's order list rather than the screen, since an unpaid answer changes
        // nothing visible; the lambda wraps the checked exception because a BooleanSupplier cannot
        // throw one.
        Flow.waitFor("the order", () -> {
            try {
                return Flow.api("App/User/Renewal.aspx", "userid", ConstantValue.USER_ID).getJSONArray("info").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The sleep and idle give a late payment callback time to arrive, so the checks below
        // would see it.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(false, upgrade.isFinishing());
        assertNull(shadowOf(upgrade).peekNextStartedActivity());
        // The grade on the server is still the lowest.
        assertEquals("普通会员", Flow.api("App/Rank/userInfor.aspx", "userid", ConstantValue.USER_ID).getJSONObject("info").getString("grade"));

        click(upgrade, R.id.tv_right);
        GouMaiListActivity orders = Flow.follow(upgrade, GouMaiListActivity.class);
        ListView orderList = orders.findViewById(R.id.lv);
        Flow.waitFor("the order's row", () -> orderList.getChildCount() == 1);
        assertEquals("黄金会员", ((TextView) orderList.getChildAt(0).findViewById(R.id.tv_grade)).getText().toString());
        // The order row shows the chosen grade and its price.
        assertEquals("298", ((TextView) orderList.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void aPaidAnswerShowsSuccessAndReturns100() throws Exception {
        UpgradeActivity upgrade = openUpgrade();
        // The flag is static, so the finally block resets it to keep it from reaching other tests.
        PayTask.setPaidForTest(true);
        try {
            click(upgrade, R.id.tv_pay);
            assertEquals("支付成功", Flow.dialog(upgrade));
            assertTrue(upgrade.isFinishing());
            assertEquals(100, shadowOf(upgrade).getResultCode());
        } finally {
            PayTask.setPaidForTest(false);
        }
    }
}
