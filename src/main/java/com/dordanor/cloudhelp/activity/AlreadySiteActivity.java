/*
 * Shows the user's added sites in a list that initData reloads from the server by posting the
 * search text, the user id and the focus flag held in state. A reload happens at start, on every
 * search-box edit, on an "update" MainSendEvent, on each star toggle and when a screen started
 * with request code 100 returns. Tapping a row opens ComileSiteActivity with that row's id, words
 * and URL. A failed request opens DiaLogActivity with the server's message instead of changing the
 * list.
 */
package com.dordanor.cloudhelp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dordanor.cloudhelp.adapter.SiteListAdapter;
import com.dordanor.cloudhelp.bean.NewEntity;
import com.dordanor.cloudhelp.bean.SiteBean;
import com.dordanor.cloudhelp.utils.Constant;
import com.dordanor.cloudhelp.utils.ConstantValue;
import com.dordanor.cloudhelp.utils.MainSendEvent;
import com.dordanor.cloudhelp.utils.Utils;
import com.dordanor.cloudhelp.utils.XUtilsApi;

import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

@InjectLayer(R.layout.activity_already_site)
public class AlreadySiteActivity extends Activity{
	@InjectView
	private TextView tv_title;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageView back;
	/**
	 * Holds the activity itself, so the anonymous request callbacks can use it as the Context for
	 * new intents.
	 */
	private Context c = this;
	@InjectView
	private ListView lv;
	@InjectView
	private EditText ed_search_site;
	private SiteListAdapter<SiteBean> adapter;
	private int i;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageView iv_right;
	/**
	 * Whether the star filter is on; it starts false, so the first tap on iv_right switches to
	 * focus "1".
	 */
	private boolean isGuanzhu;
	/**
	 * Focus flag sent with every list request; it starts at "0" to match the grey star set in
	 * initView.
	 */
	private String state = "0";
	@InjectInit
	private void onCreate(){
		initView();
		initData(state);
	}
	/**
	 * An "update" message reloads with the current filter and also sets result 100, so the screen
	 * that started this one is told the data changed.
	 */
	public void onEventMainThread(MainSendEvent event) {
		if (event != null) {
			if (event.getStringMsgData().equals("update")) {
				
				initData(state);
				setResult(100);
			}
		}
	}
	private void initView() {
		Utils.setBgColor(this);
		// Registering here is what lets onEventMainThread receive MainSendEvent, until onDestroy.
		EventBus.getDefault().register(this);
		tv_title.setText("站点列表");
		back.setVisibility(View.VISIBLE);
		iv_right.setBackgroundResource(R.drawable.star_grey);
		adapter = new SiteListAdapter<SiteBean>(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				List<SiteBean> data = adapter.getAdapterData();
				// Request code 100 is what onActivityResult checks, so returning from the edit
				// screen reloads the list.
				Intent intent = new Intent(AlreadySiteActivity.this, ComileSiteActivity.class).putExtra("id",data.get(position).getId()).putExtra("words",data.get(position).getWords()).putExtra("url", data.get(position).getUrlStr());
				startActivityForResult(intent,100);
			}
		});
		ed_search_site.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			// Every edit of the search text sends a new request, so typing five characters sends
			// five requests.
			public void afterTextChanged(Editable s) {
				initData(state);
			}
		});
	}
	/**
	 * 已添加站点列表
	 * @param state
	 */
	private void initData(String state) {
		XUtilsApi xUtilsApi = new XUtilsApi();
		RequestParams params = new RequestParams(Constant.ADD_URL_Site);
		// The trimmed search text filters the list; an empty box sends an empty webkey.
		params.addBodyParameter("webkey", ed_search_site.getText().toString().trim());
		params.addBodyParameter("userid", ConstantValue.USER_ID);
		params.addBodyParameter("focus", state);
		xUtilsApi.sendUrl(c, "post", params, false,new XUtilsApi.URLSuccessListener() {
			@Override
			public void OnSuccess(NewEntity content, JSONObject result) {
				// Only a result equal to ConstantValue.RESULT counts as success; any other value
				// opens the message dialog.
				if (content.getResult().equals(ConstantValue.RESULT)) {
					// 成功
					String info = result.optString("info");
					// The response's info field is parsed as a JSON array of SiteBean rows for the
					// adapter.
					List<SiteBean> siteBeen = JSON.parseArray(info, SiteBean.class);
					adapter.appendData(siteBeen,true);
					adapter.updateAdapter();
				} else {
					// 失败
					Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message", content.getMessage());
					startActivity(intent);
				}
			}

		});
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any return for request code 100 reloads the list, whatever result code the edit screen
		// set.
		case 100:
			initData(state);
			break;

		default:
			break;
		}
	}
	/**
	 * Receives clicks from back and iv_right through the InjectBinder annotations on those fields.
	 */
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_right:
			// The star toggles between focus "1" (yellow) and "0" (grey). The chosen flag is kept in
			// state, so reloads from search, events or returns keep the filter.
			if (isGuanzhu) {
				isGuanzhu = false;
				iv_right.setBackgroundResource(R.drawable.star_grey);
				initData(state = "0");
			}else{
				isGuanzhu = true;
				iv_right.setBackgroundResource(R.drawable.star_yellow);
				initData(state = "1");
			}
			break;
		}
	}
}
