/*
 * Collects a URL and a name and, when ed_queding is tapped, posts them with the user id to
 * Constant.ADD_URL. On success it sets result 100 and finishes, so the screen that started it can
 * react. On failure it also finishes and opens DiaLogActivity with the server message. ed_quxiao
 * closes the screen without sending anything.
 */
package com.dordanor.cloudhelp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dordanor.cloudhelp.bean.NewEntity;
import com.dordanor.cloudhelp.utils.Constant;
import com.dordanor.cloudhelp.utils.ConstantValue;
import com.dordanor.cloudhelp.utils.Utils;
import com.dordanor.cloudhelp.utils.XUtilsApi;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

@InjectLayer(R.layout.activity_dialog_add_url)
public class DialogAddUrlActivity extends Activity {
	@InjectView(binders = {@InjectBinder(listeners ={OnClick.class}, method ="onClick")})
	private TextView ed_queding;
	@InjectView(binders = {@InjectBinder(listeners ={OnClick.class}, method ="onClick")})
	private TextView ed_quxiao;
	@InjectView
	private EditText ed_url;
	@InjectView
	private EditText ed_name;
	/**
	 * queding and quxiao are bound to onClick, but the switch only has cases for the ed_ ids, so
	 * their taps fall through without effect.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView queding;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView quxiao;
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ed_queding:
			String url = ed_url.getText().toString().trim();
			String name = ed_name.getText().toString().trim();
			// The request is sent only when Utils.isNotEmpty returns true for both trimmed
			// fields. Otherwise a toast asks for the missing input.
			if (Utils.isNotEmpty(url)&&Utils.isNotEmpty(name)) {
				addUrlInfo(url, name);
			} else {
				Utils.toast(this, "请完善信息!");
			}
			
			break;
		case R.id.ed_quxiao:
			finish();
			break;
		}
	}
	/**
	 * 添加URL站点
	 * @param url
	 * @param name
	 */
	private void addUrlInfo(final String url,String name) {
		XUtilsApi api = new XUtilsApi();
		RequestParams p = new RequestParams(Constant.ADD_URL);
		p.addBodyParameter("userid", ConstantValue.USER_ID);
		p.addBodyParameter("name", name);
		p.addBodyParameter("urlStr", url);
		// This request passes true where the list screens pass false.
		api.sendUrl(this, "post", p, true, new XUtilsApi.URLSuccessListener() {

			@Override
			public void OnSuccess(NewEntity content, JSONObject result) {
				if(content.getResult().equals(ConstantValue.RESULT)){
					// Result 100 tells the starting screen that a site was added before this one
					// closes.
					setResult(100);
					finish();
				}else{
					// On failure the form closes as well, so the user must reopen it to retry; the
					// server message appears in DiaLogActivity.
					finish();
					Intent intent = new Intent(DialogAddUrlActivity.this, DiaLogActivity.class).putExtra("message", content.getMessage());
					startActivity(intent);
					
				}
			}
		});
	}
}
