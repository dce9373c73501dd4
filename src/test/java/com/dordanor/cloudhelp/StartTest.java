/*
 * Saves a name and password through SPutils on the application, then launches the manifest's
 * launcher activity. The test checks that this activity is the login screen with both fields
 * filled from the saved values, and that the application class is MyAppclication.
 */
package com.dordanor.cloudhelp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dordanor.cloudhelp.activity.LoginActivity;
import com.dordanor.cloudhelp.app.MyAppclication;
import com.dordanor.cloudhelp.utils.SPutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsOnTheLoginScreenFilledFromTheSavedNameAndPassword() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(MyAppclication.class, app.getClass());
        // Saved before the activity is built, so the values are already stored while it is
        // created.
        SPutils.save(app, "name", "saved-user");
        SPutils.save(app, "password", "saved-pass");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so whatever those steps put into the fields is
        // visible below.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertEquals("saved-user", Flow.text(login, R.id.ed_account));
        assertEquals("saved-pass", Flow.text(login, R.id.ed_password));
    }
}
