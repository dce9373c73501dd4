/*
 * Checks that the message activity shows its "message" extra as the title and finishes when
 * confirm is clicked.
 */
package com.dordanor.cloudhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dordanor.cloudhelp.activity.DiaLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiaLogActivityTest {

    @Test
    public void showsTheMessageAndConfirmCloses() {
        // The screen needs only the extra, so no login or server call comes first.
        DiaLogActivity dialog = Flow.open(DiaLogActivity.class, new Intent().putExtra("message", "请完善信息!"));
        assertEquals("请完善信息!", Flow.text(dialog, R.id.title));

        Flow.click(dialog, R.id.confirm);
        assertTrue(dialog.isFinishing());
    }
}
