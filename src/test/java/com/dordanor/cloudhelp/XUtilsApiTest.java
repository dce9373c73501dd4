package com.dordanor.cloudhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dordanor.cloudhelp.activity.DiaLogActivity;
import com.dordanor.cloudhelp.utils.XUtilsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class XUtilsApiTest {

    @Test
    public void theLoadingDialogShowsUntilAFailedRequestToastsItsError() {
        Activity screen = Flow.open(DiaLogActivity.class, new Intent().putExtra("message", ""));
        boolean[] answered = {false};

        new XUtilsApi().sendUrl(screen, "post", new RequestParams("http://unreachable.example/App/Rank/Login.aspx"), true,
                (content, result) -> answered[0] = true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        Flow.waitFor("the loading dialog to close", () -> !loading.isShowing());
        assertFalse(answered[0]);
        assertEquals(true, ShadowToast.getTextOfLatestToast().contains("unreachable.example"));
    }
}
