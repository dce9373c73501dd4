/*
 * Shows the current user's purchase records. On start it sets up the list with a GouMaiAdapter,
 * then posts the user id from ConstantValue.USER_ID to Constant.GOUMAI_LIST. When the result
 * matches, the reply's "info" field is parsed as a JSON array of GouMaiBean and appended to the
 * adapter; otherwise the server message is shown in DiaLogActivity.
 */
package com.dordanor.cloudhelp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dordanor.cloudhelp.R;
import com.dordanor.cloudhelp.adapter.GouMaiAdapter;
import com.dordanor.cloudhelp.bean.GouMaiBean;
import com.dordanor.cloudhelp.bean.NewEntity;
import com.dordanor.cloudhelp.utils.Constant;
import com.dordanor.cloudhelp.utils.ConstantValue;
import com.dordanor.cloudhelp.utils.XUtilsApi;

import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

@InjectLayer(R.layout.activity_goumai)
public class GouMaiListActivity extends Activity {
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    private ImageView back;
    @InjectView
    private TextView tv_title;
    @InjectView
    private ListView lv;
    private GouMaiAdapter<GouMaiBean> adapter;
 /**
  * The injection framework calls this after the views are bound; initView must run before initData
  * because the response callback writes into adapter.
  */
 @InjectInit
    private void onCreate(){
        initView();
        initData();
 }
    private void initView() {
      tv_title.setText("购买记录");
        back.setVisibility(View.VISIBLE);
        adapter = new GouMaiAdapter<GouMaiBean>(this);
        lv.setAdapter(adapter);
    }
    private void initData() {
            XUtilsApi xUtilsApi  = new XUtilsApi();
            RequestParams params = new RequestParams(Constant.GOUMAI_LIST);
            // USER_ID is the static value LoginActivity sets after a successful login, so this
            // request depends on that login having run first.
            params.addBodyParameter("userid", ConstantValue.USER_ID);
            xUtilsApi.sendUrl(GouMaiListActivity.this, "post", params, true, new XUtilsApi.URLSuccessListener() {
                @Override
                public void OnSuccess(NewEntity content, JSONObject result) {
                         if(content.getResult().equals(ConstantValue.RESULT)){
                             String info = result.optString("info");
                             // fastjson maps each element of the info array to a GouMaiBean by
                             // matching field names.
                             List<GouMaiBean> gouMaiBeen = JSON.parseArray(info, GouMaiBean.class);
                             adapter.appendData(gouMaiBeen,true);
                                // The adapter is refreshed only after the data is appended, so the
                                // list draws the new records.
                                adapter.updateAdapter();
                         }else{
                             Intent intent = new Intent(GouMaiListActivity.this, DiaLogActivity.class).putExtra("message",content.getMessage());
                             startActivity(intent);
                         }
                }
            });
    }
    /**
     * Only back carries a click binding in this class, so it is the only case.
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
