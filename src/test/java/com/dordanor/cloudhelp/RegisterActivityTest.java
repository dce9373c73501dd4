/*
 * Covers the registration screen. It sends a code to the email, reads that code from the server's
 * mailbox, and registers with a matching password pair. The second test fills the fields one at a
 * time so that each click reaches the next check: no email for the code, a missing confirmation
 * password, unequal passwords, then a code the server rejects.
 */
package com.dordanor.cloudhelp;

import static com.dordanor.cloudhelp.Flow.click;
import static com.dordanor.cloudhelp.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordanor.cloudhelp.activity.RegisterActivity;
import com.dordanor.cloudhelp.utils.SPutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registersWithTheMailedCode() throws Exception {
        String account = Flow.unique("reg");
        String email = account + "@mail.example";
        RegisterActivity screen = Flow.open(RegisterActivity.class, null);

        type(screen, R.id.ed_email, email);
        click(screen, R.id.code);
        assertEquals("验证码已发送到您的邮箱", Flow.dialog(screen));
        type(screen, R.id.ed_account, account);
        // Read only after the send click, which is what puts a mail for this address on the
        // server.
        type(screen, R.id.ed_code, Flow.mailedCode(email));
        type(screen, R.id.ed_password, "pw-1");
        type(screen, R.id.ed_new_password, "pw-1");
        click(screen, R.id.ll_rehister);

        assertEquals("注册成功", Flow.dialog(screen));
        assertTrue(screen.isFinishing());
        // After registering, the screen saves the email, not the account, under "name".
        assertEquals(email, SPutils.getString(screen, "name"));
        assertEquals("success", Flow.api("App/Rank/Login.aspx", "account", account, "password", "pw-1").getString("result"));
    }

    @Test
    public void refusesAMissingFieldUnequalPasswordsAndAWrongCode() throws Exception {
        String account = Flow.unique("reg");
        RegisterActivity screen = Flow.open(RegisterActivity.class, null);

        click(screen, R.id.code);
        assertEquals("请填写邮箱!", Flow.dialog(screen));

        type(screen, R.id.ed_account, account);
        type(screen, R.id.ed_email, account + "@mail.example");
        // No code was ever sent to this email, so the server refuses whatever is typed here.
        type(screen, R.id.ed_code, "000000");
        type(screen, R.id.ed_password, "pw-1");
        // The confirmation field is still empty, so this click stops at the missing-field check.
        click(screen, R.id.ll_rehister);
        assertEquals("请完善信息!", Flow.dialog(screen));

        type(screen, R.id.ed_new_password, "pw-2");
        click(screen, R.id.ll_rehister);
        assertEquals("两次输入的密码不一致!", Flow.dialog(screen));

        type(screen, R.id.ed_new_password, "pw-1");
        click(screen, R.id.ll_rehister);
        assertEquals("验证码错误", Flow.dialog(screen));
    }
}
