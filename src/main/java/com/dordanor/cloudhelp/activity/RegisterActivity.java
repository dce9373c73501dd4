/*
 * Registers a new account. The screen collects an account name, an email, a verification code and
 * a password typed twice. Every tap goes through one onClick, which reads all the fields and then
 * picks an action by view id. Tapping the code view posts the email to the send-code endpoint, and
 * tapping the register row checks the fields and posts them to the register endpoint. Every
 * message, local or from the server, is shown by starting DiaLogActivity with a "message" extra.
 */
package com.dordanor.cloudhelp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dordanor.cloudhelp.bean.NewEntity;
import com.dordanor.cloudhelp.utils.Constant;
import com.dordanor.cloudhelp.utils.ConstantValue;
import com.dordanor.cloudhelp.utils.SPutils;
import com.dordanor.cloudhelp.utils.Utils;
import com.dordanor.cloudhelp.utils.XUtilsApi;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

@InjectLayer(R.layout.activity_register)
public class RegisterActivity extends Activity {


    /**
     * Every injected view, the edit boxes included, is bound to onClick; taps on views the switch
     * does not name fall to the default branch and do nothing.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private ImageView back;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private ImageView iv_right;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView tv_title;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView tv_register;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView bt_login;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private EditText ed_account;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private EditText ed_email;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private EditText ed_code;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private EditText ed_password;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private EditText ed_new_password;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView code;


    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private LinearLayout ll_rehister;
    /**
     * Holds the activity itself, so the anonymous success listeners can start activities and save
     * preferences without using their own this.
     */
    private Context context = RegisterActivity.this;

    @InjectInit
    private void onCreate() {
        Utils.setBgColor(this);
        back.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("注册用户");

    }

    private void onClick(View v) {
        final String userName = ed_account.getText().toString().trim();
        final String email = ed_email.getText().toString().trim();
        // This local shadows the code field, so from here on code means the typed verification
        // code, not the TextView.
        String code = ed_code.getText().toString().trim();
        final String password = ed_password.getText().toString().trim();
        String newPassword = ed_new_password.getText().toString().trim();
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.code:
                // Only the email is needed to request a code; if it is empty, the user is asked to
                // fill in the email and no request is sent.
                if (Utils.isNotEmpty(email)) {
                    sendEmail(email);
                } else {
                    intent = new Intent(context, DiaLogActivity.class).putExtra("message", "请填写邮箱!");
                    startActivity(intent);
                }
                break;
            case R.id.ll_rehister:
                // All five fields must be non-empty before the passwords are compared; for
                // example, a full form with password abc and confirmation abd fails the equals
                // check and shows the mismatch message without sending anything.
                if (Utils.isNotEmpty(userName) && Utils.isNotEmpty(email) && Utils.isNotEmpty(code)
                        && Utils.isNotEmpty(password) && Utils.isNotEmpty(newPassword)) {
                    if (password.equals(newPassword)) {
                        submitRegisterInfo(userName, email, code, password);
                    } else {
                        intent = new Intent(context, DiaLogActivity.class).putExtra("message", "两次输入的密码不一致!");
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(context, DiaLogActivity.class).putExtra("message", "请完善信息!");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }



    private void sendEmail(String email) {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.SEND_CODE);
        params.addBodyParameter("email", email);
        params.addBodyParameter("type", "1");
        xUtilsApi.sendUrl(context, "post", params, true, new XUtilsApi.URLSuccessListener() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                // Both branches show the server's message the same way, so the user sees the reply
                // whether or not the result equals ConstantValue.RESULT.
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    Intent intent = new Intent(context, DiaLogActivity.class).putExtra("message", content.getMessage());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context, DiaLogActivity.class).putExtra("message", content.getMessage());
                    startActivity(intent);
                }

            }
        });
    }

    private void submitRegisterInfo(String userName, final String email, String code, final String password) {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.REGISTER);
        // The request carries a fixed devices value plus the four inputs; the confirmation is not
        // sent, since onClick has already checked that it matches.
        params.addBodyParameter("devices", "2");
        params.addBodyParameter("email", email);
        params.addBodyParameter("code", code);
        params.addBodyParameter("account", userName);
        params.addBodyParameter("password", password);
        xUtilsApi.sendUrl(context, "post", params, true, new XUtilsApi.URLSuccessListener() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    // On success the email, not the account name, is saved under the key name,
                    // together with the password, before the message is shown.
                    SPutils.save(context,"name",email);
                    SPutils.save(context,"password",password);
                    Intent intent = new Intent(context, DiaLogActivity.class).putExtra("message", content.getMessage());
                    startActivity(intent);
                    // finish runs right after the message activity is started, so leaving the
                    // message does not come back to this screen; on failure the screen stays open
                    // for another try.
                    finish();
                } else {
                    Intent intent = new Intent(context, DiaLogActivity.class).putExtra("message", content.getMessage());
                    startActivity(intent);
                }

            }
        });
    }
}
