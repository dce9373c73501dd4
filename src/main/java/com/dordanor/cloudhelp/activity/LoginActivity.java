/*
 * Logs a user in, either with account and password or through QQ or WeChat via ShareSDK. Password
 * login posts the form fields to Constant.LOGIN. Social login asks the chosen platform for the
 * user's profile; the SDK callbacks pass the outcome as messages to a Handler, and handleMessage
 * shows a toast and, on success, posts the platform's user id, icon and name to
 * Constant.UnionLogin. Both paths store the returned userid and rongCloudToken in static
 * ConstantValue fields that other screens read, then open MainActivity. The form is prefilled from
 * saved SPutils values, and ShareSDK is started in onCreate and stopped in onDestroy.
 */
package com.dordanor.cloudhelp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 登陆界面
 *
 */
@InjectLayer(R.layout.activity_login)
public class LoginActivity extends Activity implements PlatformActionListener, Handler.Callback {
    /**
     * Message codes passed from the ShareSDK callbacks to handleMessage; they only need to differ
     * from each other.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private Context c = this;
    @InjectView
    private EditText ed_account, ed_password;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private TextView bt_login, tv_register, tv_forget,tv_title;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    private ImageView wechat, qq;
    /**
     * Platform of the last completed authorization, set by setPlatform before its stored profile
     * data is read.
     */
    private Platform platform;
    private Handler handler;
    /**
     * Each social login button sets this before authorizing, and it is sent later as unionType, so
     * it reflects the last button pressed: "1" for QQ, "2" for WeChat.
     */
    private String unionType = "";

    @InjectInit
    private void onCreate() {
        ShareSDK.initSDK(this);
        // The handler uses this activity as its callback and the looper of the thread running
        // onCreate, so messages sent from the SDK callbacks are handled on that thread.
        handler = new Handler(this);
        tv_title.setText("亿网云端");
        Utils.setBgColor(this);
        // The prefill uses the keys written after a successful login here or after a password
        // reset in ForGetPasswordActivity; a stored value of "" leaves the field as laid out.
        if (!SPutils.getString(c, "name").equals("")) {
            ed_account.setText(SPutils.getString(c, "name"));
        }
        if (!SPutils.getString(c, "password").equals("")) {
            ed_password.setText(SPutils.getString(c, "password"));
        }
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                submitLoginInfo();
                break;
            case R.id.qq:
                unionType = "1";
                Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                authorize(qqPlatform);
                break;
            case R.id.wechat:
                unionType = "2";
                Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechatPlatform);
                break;
            case R.id.tv_register:
                Utils.startActivity(c, RegisterActivity.class);
                break;
            case R.id.tv_forget:
                Utils.startActivity(c, ForGetPasswordActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the SDK that onCreate started, before the activity is torn down.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    // 登录联网
    private void submitLoginInfo() {
        final String userName = ed_account.getText().toString().trim();
        final String password = ed_password.getText().toString().trim();
        // Both fields must be non-empty after trimming; otherwise no request is sent and only the
        // dialog is shown.
        if (Utils.isNotEmpty(userName) && Utils.isNotEmpty(password)) {
            XUtilsApi xUtilsApi = new XUtilsApi();
            RequestParams params = new RequestParams(Constant.LOGIN);
            params.addBodyParameter("devices", "2");
            params.addBodyParameter("account", userName);
            params.addBodyParameter("token", "12345625434azs");
            params.addBodyParameter("password", password);
            xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListener() {
                @Override
                public void OnSuccess(NewEntity content, JSONObject result) {
                    if (content.getResult().equals(ConstantValue.RESULT)) {
                        JSONObject optJSONObject = result.optJSONObject("info");
                        // Later screens read these static fields; GouMaiListActivity, for example,
                        // posts this userid.
                        ConstantValue.USER_ID = optJSONObject.optString("userid");
                        ConstantValue.RONGCLOUD_TOKEN = optJSONObject.optString("rongCloudToken");
                        // Only this password path saves credentials; the social login path in
                        // handleMessage does not.
                        SPutils.save(c, "name", userName);
                        SPutils.save(c, "password", password);
                        Utils.startActivity(c, MainActivity.class);
                    } else {
                        Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message", content.getMessage());
                        startActivity(intent);
                    }
                }
            });
        } else {
            Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message", "请完善登录信息!");
            startActivity(intent);
        }
    }

    //获取用户信息
    private void authorize(Platform plat) {
        // If no platform is found, the tap does nothing.
        if (plat != null) {
            plat.setPlatformActionListener(this);
            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(false);
            // 获取用户资料
            plat.showUser(null);
        }
    }

    /**
     * Only the user-info action is passed on: the platform name goes at index 0 and the result map
     * at index 1, the order handleMessage unpacks.
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    /**
     * The stack trace is printed for every action, but only a failed user-info request leads to a
     * toast.
     */
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Cancel and error only show a toast; completion also starts the union login. Returning false
     * lets the Handler's own handleMessage run as well, which does nothing for a plain Handler.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                // 取消授权
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                // 授权失败
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                // 授权成功
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                // This must run before the getDb calls below, which read this.platform; the local
                // String platform shadows that field, hence the this prefix.
                setPlatform(platform);
                XUtilsApi xUtilsApi = new XUtilsApi();
                RequestParams params = new RequestParams(Constant.UnionLogin);
                params.addBodyParameter("devices", "2");
                params.addBodyParameter("token", "12345625434azs");
                // unionType still holds the value set by the button that started this
                // authorization.
                params.addBodyParameter("unionType", unionType);
                params.addBodyParameter("openId", this.platform.getDb().getUserId());
                params.addBodyParameter("headerUrl", this.platform.getDb().getUserIcon());
                params.addBodyParameter("nickName", this.platform.getDb().getUserName());
                xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListener() {
                    @Override
                    public void OnSuccess(NewEntity content, JSONObject result) {
                        // Unlike password login, success here writes nothing to SPutils, so the
                        // form is not prefilled after a social login.
                        if (content.getResult().equals(ConstantValue.RESULT)) {
                            JSONObject optJSONObject = result.optJSONObject("info");
                            ConstantValue.USER_ID = optJSONObject.optString("userid");
                            ConstantValue.RONGCLOUD_TOKEN = optJSONObject.optString("rongCloudToken");
                            Utils.startActivity(c, MainActivity.class);
                        } else {
                            Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message",content.getMessage());
                            startActivity(intent);
                        }
                    }
                });
            }
            break;
        }

        return false;
    }

    /**
     * Looks up the platform by the name passed from onComplete, so the profile is read from the
     * platform that actually authorized.
     */
    public void setPlatform(String platName) {
        platform = ShareSDK.getPlatform(platName);
    }
}
