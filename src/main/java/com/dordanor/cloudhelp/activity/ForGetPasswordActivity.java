/*
 * Lets a user reset a forgotten password by email in two steps: tapping the code view sends a
 * verification code to the entered address, and tapping the submit layout posts the email, code
 * and new password to the server. The click handler checks the input, and every problem or server
 * reply is shown through DiaLogActivity with a "message" extra. A successful reset stores the
 * email and new password in SPutils under "name" and "password", the same keys LoginActivity reads
 * to prefill its form, then closes this screen.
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
import com.dordanor.cloudhelp.R;
import com.dordanor.cloudhelp.bean.NewEntity;
import com.dordanor.cloudhelp.utils.Constant;
import com.dordanor.cloudhelp.utils.ConstantValue;
import com.dordanor.cloudhelp.utils.SPutils;
import com.dordanor.cloudhelp.utils.Utils;
import com.dordanor.cloudhelp.utils.XUtilsApi;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

@InjectLayer(R.layout.activity_forget_password)
public class ForGetPasswordActivity extends Activity {
    /**
     * Context used for the intents, dialogs and preference writes below; it is the activity
     * itself.
     */
    private Context c = this;
    /**
     * Every view below, including the edit texts, is bound to onClick, but onClick has a case only
     * for back, code and ll_rehister; taps on the others reach the default branch and do nothing.
     */
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private ImageView back;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private TextView tv_title;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private ImageView iv_right;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private EditText ed_usernaem;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private EditText ed_email;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private EditText ed_password;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private EditText ed_code;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private TextView code;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private TextView bt_login;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private TextView tv_register;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private LinearLayout ll_rehister;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private EditText ed_new_password;
    @InjectInit
    private void onCreate(){
        Utils.setBgColor(this);
        back.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("找回密码");
    }
    private void onClick(View v) {
        // All four fields are read on every click, whichever view was tapped, so the checks below
        // always see the current text.
        String email = ed_email.getText().toString().trim();
        // This local String shadows the code TextView field; the case label below uses the
        // resource id, not either variable.
        String code = ed_code.getText().toString().trim();
        String password = ed_password.getText().toString().trim();
        String newpassword = ed_new_password.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.code:
                // Only the email is needed to request a code; the code and password fields may
                // still be empty at this point.
                if (!Utils.isNotEmpty(email)) {
                    Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message","请填写邮箱!");
                    startActivity(intent);
                } else {
                    sendEmail(email);
                }
                break;
            case R.id.ll_rehister:
                // The checks run in order: all four fields must be non-empty before the two
                // password entries are compared, so incomplete input always gets the
                // incomplete-information message rather than the mismatch one.
                if (Utils.isNotEmpty(email)&& Utils.isNotEmpty(code)&& Utils.isNotEmpty(password)&& Utils.isNotEmpty(newpassword)) {
                    if(password.equals(newpassword)){
                        // newpassword equals password at this point, so sending either gives the
                        // server the same value.
                        submitNewPassword(email, code, newpassword);
                    }else{
                        Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message","两次输入的密码不一致!");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message","请完善信息!");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     *忘记密码 xian向邮箱发送验证码
     */
    private void sendEmail(String email) {
        XUtilsApi xUtilsApi = new XUtilsApi();
        // Posts the email together with the fixed type "2" to Constant.SEND_CODE.
        RequestParams params = new RequestParams(Constant.SEND_CODE);
        params.addBodyParameter("email",email);
        params.addBodyParameter("type","2");
        xUtilsApi.sendUrl(c, "post", params,true, new XUtilsApi.URLSuccessListener() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
               // Both branches show the server's message, so the user sees the reply whether or
               // not the result matches ConstantValue.RESULT, and the screen stays open for the
               // code to be typed.
               if(content.getResult().equals(ConstantValue.RESULT)){
                   Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message",content.getMessage());
                   startActivity(intent);
               }else{
                   Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message",content.getMessage());
                   startActivity(intent);
               }
            }
        });
    }
    /**
     *忘记密码 提交信息联网
     */
    private void submitNewPassword(final String email, final String code, final String password) {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.FORGET_PASSWORD);
        params.addBodyParameter("email",email);
        params.addBodyParameter("code",code);
        params.addBodyParameter("newpassword",password);
        xUtilsApi.sendUrl(c, "post", params,true, new XUtilsApi.URLSuccessListener() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
               if(content.getResult().equals(ConstantValue.RESULT)){
                   // LoginActivity prefills its form from these two keys on its next start, so the
                   // user can log in with the new password right away.
                   SPutils.save(c,"name",email);
                   SPutils.save(c,"password",password);
                      Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message",content.getMessage());
                      startActivity(intent);
                      // The screen closes only on success; on failure the entered data stays for
                      // another attempt.
                      finish();
               }else{
                   Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message",content.getMessage());
                   startActivity(intent);
               }
            }
        });
    }
}
