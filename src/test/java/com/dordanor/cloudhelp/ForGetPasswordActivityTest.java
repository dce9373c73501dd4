/*
 * Exercises the password reset screen. A registered email receives a code, Flow.mailedCode reads
 * that code from the server's mailbox, and the code plus a matching new password pair resets the
 * password. The second test checks the refusals for an empty email and for one that was never
 * registered.
 */
package com.dordanor.cloudhelp;

import static com.dordanor.cloudhelp.Flow.click;
import static com.dordanor.cloudhelp.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordanor.cloudhelp.activity.ForGetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForGetPasswordActivityTest {

    @Test
    public void resetsThePasswordWithTheMailedCode() throws Exception {
        String account = Flow.unique("reset");
        String email = account + "@mail.example";
        Flow.newUser(account, email, "old-pw");
        ForGetPasswordActivity screen = Flow.open(ForGetPasswordActivity.class, null);

        type(screen, R.id.ed_email, email);
        click(screen, R.id.code);
        assertEquals("验证码已发送到您的邮箱", Flow.dialog(screen));
        // Read only after the send click, since mailedCode takes the latest mail to that address.
        type(screen, R.id.ed_code, Flow.mailedCode(email));
        type(screen, R.id.ed_password, "new-pw");
        type(screen, R.id.ed_new_password, "new-pw");
        click(screen, R.id.ll_rehister);

        assertEquals("密码已重置", Flow.dialog(screen));
        assertTrue(screen.isFinishing());
        // Logging in with the email and the new password shows the reset reached the server.
        assertEquals("success", Flow.api("App/Rank/Login.aspx", "account", email, "password", "new-pw").getString("result"));
    }

    @Test
    public void refusesAnEmptyOrUnknownEmail() {
        ForGetPasswordActivity screen = Flow.open(ForGetPasswordActivity.class, null);

        click(screen, R.id.code);
        assertEquals("请填写邮箱!", Flow.dialog(screen));

        // The unique prefix makes an address that no user has registered.
        type(screen, R.id.ed_email, Flow.unique("nobody") + "@mail.example");
        click(screen, R.id.code);
        assertEquals("该邮箱未注册", Flow.dialog(screen));
    }
}
