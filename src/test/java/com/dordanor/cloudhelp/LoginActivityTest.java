/*
 * Covers the login screen. Logging in by account name or by email sets ConstantValue.USER_ID and
 * saves the name and password through SPutils. A missing field and a wrong password each open the
 * message dialog, and the qq button signs in and opens the main screen. ConstantValue.USER_ID is
 * static and keeps its value across logins, so the qq test clears it first.
 */
package com.dordanor.cloudhelp;

import static com.dordanor.cloudhelp.Flow.click;
import static com.dordanor.cloudhelp.Flow.type;
import static org.junit.Assert.assertEquals;

import com.dordanor.cloudhelp.activity.LoginActivity;
import com.dordanor.cloudhelp.activity.MainActivity;
import com.dordanor.cloudhelp.utils.ConstantValue;
import com.dordanor.cloudhelp.utils.SPutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logsInWithTheAccountOrTheEmailAndSavesThem() throws Exception {
        String account = Flow.unique("login");
        String userId = Flow.newUser(account, account + "@mail.example", "pw-1");

        MainActivity main = Flow.login(account, "pw-1");
        assertEquals(userId, ConstantValue.USER_ID);
        assertEquals(account, SPutils.getString(main, "name"));
        assertEquals("pw-1", SPutils.getString(main, "password"));

        // Logged in by email, yet the main screen shows the account name, so the value comes back
        // from the server and not from the typed text.
        main = Flow.login(account + "@mail.example", "pw-1");
        assertEquals(userId, ConstantValue.USER_ID);
        assertEquals(account, Flow.text(main, R.id.tv_account));
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordOpensTheDialog() throws Exception {
        String account = Flow.unique("login");
        Flow.newUser(account, account + "@mail.example", "pw-1");
        LoginActivity login = Flow.open(LoginActivity.class, null);

        type(login, R.id.ed_account, account);
        // Only the account is filled, so the screen refuses with a dialog before a password is
        // checked.
        click(login, R.id.bt_login);
        assertEquals("请完善登录信息!", Flow.dialog(login));

        type(login, R.id.ed_password, "wrong");
        click(login, R.id.bt_login);
        assertEquals("账号或密码错误", Flow.dialog(login));
    }

    @Test
    public void qqSignInLogsInThroughUnionLogin() {
        LoginActivity login = Flow.open(LoginActivity.class, null);
        // Cleared so the last assertion can only pass if this sign-in set a user id.
        ConstantValue.USER_ID = "";

        click(login, R.id.qq);

        Flow.follow(login, MainActivity.class);
        assertEquals(login.getString(R.string.auth_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(false, ConstantValue.USER_ID.isEmpty());
    }
}
