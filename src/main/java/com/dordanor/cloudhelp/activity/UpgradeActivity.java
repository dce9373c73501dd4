/*
 * Lets the user pick an upgrade package for a grade and pay for it through Alipay. On start it
 * registers for events, binds a list adapter to the status map, then posts the gradeNum extra and
 * fills the list, with the first package selected. The id and price fields hold the current
 * choice: the first package sets them, and each MainSendEvent replaces them. Tapping pay posts
 * that choice, hands the returned description and sign to PayTask on a worker thread, and brings
 * the result back to mHandler.
 */
package com.dordanor.cloudhelp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dordanor.cloudhelp.adapter.UpgradeAdapter;
import com.dordanor.cloudhelp.bean.NewEntity;
import com.dordanor.cloudhelp.bean.UpgradeBean;
import com.dordanor.cloudhelp.utils.Constant;
import com.dordanor.cloudhelp.utils.ConstantValue;
import com.dordanor.cloudhelp.utils.MainSendEvent;
import com.dordanor.cloudhelp.utils.PayResult;
import com.dordanor.cloudhelp.utils.Utils;
import com.dordanor.cloudhelp.utils.XUtilsApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

@InjectLayer(R.layout.activity_upgrade)
public class UpgradeActivity extends Activity {
    /**
     * The what code that marks a message from the pay thread, so handleMessage can pick it out in
     * its switch.
     */
    private static final int SDK_PAY_FLAG = 1;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView tv_myUrlCount;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView tv_myWordsCount;
    @InjectView
    private ListView lv;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView tv_pay;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private ImageView back;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView tv_title;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView tv_right;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private TextView tv_Msg;
    /**
     * Selection flags keyed by list position; the same map instance is passed to the adapter in
     * initView and filled in initData.
     */
    private Map<Integer, Boolean> status = new HashMap<>();
    private UpgradeAdapter<UpgradeBean> adapter;
    /**
     * id and price describe the package the next pay tap buys; they stay empty until initData or
     * an event sets them, so a tap before that posts empty values.
     */
    private String id = "";
    private String price="";
    /**
     * Created on the main thread during field setup, so the pay result posted from the worker
     * thread is handled on the thread that may touch views and the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("InflateParams")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Result code 100 is set before finish so the calling activity can tell
                        // the payment went through; any status other than 9000 takes no action and
                        // leaves the screen open.
                        setResult(100);
                        Intent intent = new Intent(UpgradeActivity.this, DiaLogActivity.class).putExtra("message", "支付成功");
                        startActivity(intent);
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                        } else {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @InjectInit

    private void onCreate() {
        // initView must run first, because it creates the adapter that the callback in initData
        // appends to.
        initView();
        initData();
    }

    private void initData() {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.GRADE_LIST);
        params.addBodyParameter("grade", getIntent().getStringExtra("gradeNum"));
        xUtilsApi.sendUrl(this, "post", params, false, new XUtilsApi.URLSuccessListener() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    String info = result.optString("info");
                    List<UpgradeBean> upgradeBean = JSON.parseArray(info, UpgradeBean.class);
                    // Marks only position 0 as selected; for three packages the map becomes 0
                    // true, 1 false, 2 false, which matches the first package whose message, price
                    // and id are read below.
                    for (int i = 0; i < upgradeBean.size(); i++) {
                        if (i == 0) {
                            status.put(i, true);
                        } else {
                            status.put(i, false);
                        }
                    }
                    // The first package is read by index, so the info array in the reply is
                    // expected to hold at least one entry.
                    tv_Msg.setText(upgradeBean.get(0).getMsg() );
                    adapter.appendData(upgradeBean, true);
                    adapter.updateAdapter();
                    price=upgradeBean.get(0).getDiscountPrice();
                    id = upgradeBean.get(0).getId();
                } else {
                    Intent intent = new Intent(UpgradeActivity.this, DiaLogActivity.class).putExtra("message", content.getMessage());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Switches the choice to the UpgradeBean the event carries, replacing the shown message, price
     * and id; the status map is left as it is.
     */
    public void onEventMainThread(MainSendEvent event) {
        if (event != null) {
            UpgradeBean bean = (UpgradeBean) event.getT();
            tv_Msg.setText(bean.getMsg() );
            price = bean.getDiscountPrice();
            id = bean.getId();
        }

    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so events reach this activity only while
        // it is alive.
        EventBus.getDefault().register(this);
        back.setVisibility(View.VISIBLE);
        tv_title.setText("提升等级");
        tv_right.setText("购买记录");
        lv.setDivider(null);
        tv_myUrlCount.setText(getIntent().getStringExtra("myUrlCount") + "个");
        tv_myWordsCount.setText(getIntent().getStringExtra("myWordsCount") + "个/站");
        adapter = new UpgradeAdapter<>(this, status);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                aliPay();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tv_right:
                Utils.startActivity(this, GouMaiListActivity.class);
                break;
        }
    }

    private void aliPay() {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.ALI_PAY);
        // Sends the current choice with the user id from ConstantValue; on success the info object
        // in the reply supplies the sign and the order description that pay needs.
        params.addBodyParameter("userid", ConstantValue.USER_ID);
        params.addBodyParameter("id", id);
        params.addBodyParameter("price", price);
        params.addBodyParameter("device", "2");
        xUtilsApi.sendUrl(this, "post", params, false, new XUtilsApi.URLSuccessListener() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    JSONObject info = result.optJSONObject("info");
                    String sign = info.optString("sign");
                    String paymentDescription = info.optString("paymentDescription");
                    pay(paymentDescription, sign);
                } else {
                    Intent intent = new Intent(UpgradeActivity.this, DiaLogActivity.class).putExtra("message", content.getMessage());
                    startActivity(intent);
                }
            }
        });
    }

    private void pay(String orderInfo, String sign) {


        // Joins the order text, the quoted sign and the sign type: with order a=1 and sign xyz the
        // result is a=1&sign="xyz"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(UpgradeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // PayTask.pay blocks until the payment flow returns, so it runs on a new thread, and its
        // result reaches the UI only through mHandler.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
