/*
 * Shows the account summary and the followed-site list of the user in ConstantValue.USER_ID, each
 * filled by its own POST through XUtilsApi. initUserInfo writes the counters and keeps gradeNum,
 * urlCount and wordsCount in fields that the upgrade screen later receives as extras.
 * initFocusList parses the info array into SiteBean rows and toggles the empty view. Both run from
 * onCreate and again from onActivityResult, and neither waits on the other, so the two answers may
 * arrive in either order.
 */
package com.dordanor.cloudhelp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dordanor.cloudhelp.adapter.GuanZhuAddressAdapter;
import com.dordanor.cloudhelp.bean.NewEntity;
import com.dordanor.cloudhelp.bean.SiteBean;
import com.dordanor.cloudhelp.utils.Constant;
import com.dordanor.cloudhelp.utils.ConstantValue;
import com.dordanor.cloudhelp.utils.Utils;
import com.dordanor.cloudhelp.utils.XUtilsApi;

import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 主界面: the user's account, level and counts, and the followed sites. The add-site, site-list
 * and upgrade screens open for request code 100, and both parts reload when they return.
 */
@InjectLayer(R.layout.activity_main)
public class MainActivity extends Activity {
    /**
     * Holds the activity as a Context so the anonymous callbacks below can pass it without writing
     * MainActivity.this.
     */
    private Context c = this;
    @InjectView
    private TextView tv_title, tv_account, tv_level, tv_my_url_count, tv_already_url_count, tv_mywords_count;
    /**
     * The binder calls the method named onClick for clicks on these three layouts, so that
     * method's name and its View parameter must stay as they are.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private LinearLayout ll_add_url, ll_site, ll_upgrade;
    @InjectView
    private LinearLayout ll_null_view;
    @InjectView
    private ListView lv;
    private GuanZhuAddressAdapter<SiteBean> adapter;
    /**
     * These three stay "" until initUserInfo succeeds, so a tap on ll_upgrade before then passes
     * empty extras.
     */
    private String gradeNum = "";
    private String urlCount = "";
    private String wordsCount = "";

    @InjectInit
    private void onCreate() {
        Utils.setBgColor(this);
        tv_title.setText("我的网站");
        adapter = new GuanZhuAddressAdapter<SiteBean>(this);
        lv.setAdapter(adapter);
        // Only the user-info request shows the loading dialog; the list loads quietly at the same
        // time.
        initUserInfo();
        initFocusList();
    }

    /**
     * 用户信息
     */
    private void initUserInfo() {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.USER_INFO);
        params.addBodyParameter("userid", ConstantValue.USER_ID);
        xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListener() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                // Any other result word shows the server's message in DiaLogActivity and leaves
                // the previous values on screen.
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    JSONObject info = result.optJSONObject("info");
                    gradeNum = info.optString("gradeNum");
                    urlCount = info.optString("urlCount");
                    wordsCount = info.optString("wordsCount");
                    // The keyword editor parses this as the limit of keywords per site.
                    ConstantValue.MY_WORDS_COUNT = wordsCount;
                    tv_account.setText(info.optString("account"));
                    tv_level.setText(info.optString("grade"));
                    // optString gives "" for a missing key, so a urlCount of "5" shows "5个" and an
                    // absent one shows just "个"; a wordsCount of "10" becomes "10个/站".
                    tv_my_url_count.setText(urlCount + "个");
                    tv_already_url_count.setText(info.optString("alreadyUrlCount") + "个");
                    tv_mywords_count.setText(wordsCount + "个/站");
                } else {
                    Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message", content.getMessage());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 关注列表
     */
    private void initFocusList() {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.FOCUS_URL_LIST);
        params.addBodyParameter("userid", ConstantValue.USER_ID);
        xUtilsApi.sendUrl(c, "post", params, false, new XUtilsApi.URLSuccessListener() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    List<SiteBean> sites = JSON.parseArray(result.optString("info"), SiteBean.class);
                    // The parsed sites go into the adapter, and updateAdapter redraws the list
                    // before the row count is checked below.
                    adapter.appendData(sites, true);
                    adapter.updateAdapter();
                    ll_null_view.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message", content.getMessage());
                    startActivity(intent);
                }
            }
        });
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_url:
                // All three screens share request code 100, which is what makes onActivityResult
                // reload after any of them.
                startActivityForResult(new Intent(c, DialogAddUrlActivity.class), 100);
                break;
            case R.id.ll_site:
                startActivityForResult(new Intent(c, AlreadySiteActivity.class), 100);
                break;
            case R.id.ll_upgrade:
                Intent intent = new Intent(c, UpgradeActivity.class).putExtra("gradeNum", gradeNum)
                        .putExtra("myUrlCount", urlCount).putExtra("myWordsCount", wordsCount);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so returning with RESULT_CANCELED, for example by the back
        // key, reloads as well.
        if (requestCode == 100) {
            initUserInfo();
            initFocusList();
        }
    }
}
