/*
 * Edits the keyword list of one site, identified by the "id" extra in the launching intent.
 * initWords fetches the stored words and splits them on "⊿" into GuanJianCiBean rows, which are
 * held both in list and in the adapter. The add dialog from pop and the long-press delete dialog
 * change both copies, and the counters show the current count against MY_WORDS_COUNT. The
 * accomplish button runs addWords, which joins the rows with "⊿", posts them, and on success
 * finishes with result 100 and the joined words. list and the adapter data must stay aligned by
 * index, because addWords takes each adapter position's word from list.
 */
package com.dordanor.cloudhelp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dordanor.cloudhelp.adapter.KeySiteAdapter;
import com.dordanor.cloudhelp.bean.GuanJianCiBean;
import com.dordanor.cloudhelp.bean.NewEntity;
import com.dordanor.cloudhelp.utils.Constant;
import com.dordanor.cloudhelp.utils.ConstantValue;
import com.dordanor.cloudhelp.utils.Utils;
import com.dordanor.cloudhelp.utils.XUtilsApi;
import com.dordanor.cloudhelp.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

@InjectLayer(R.layout.activity_comile_site)
public class ComileSiteActivity extends Activity{
	@InjectView
	private TextView tv_title;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageView back;
	private Context c = this;
	@InjectView
	private NoScrollListView lv;
	@InjectView
	private EditText ed_search_site;
	@InjectView
	private TextView tv_current_words;
	@InjectView
	private TextView tv_max_words;
	@InjectView
	private ScrollView sc;
	private KeySiteAdapter<GuanJianCiBean> adapter;
	/**
	 * Keyword rows that pop, the delete dialog and addWords all read or change; they must match
	 * the adapter's rows position by position.
	 */
	private List<GuanJianCiBean> list = new ArrayList<GuanJianCiBean>();
	private boolean isGuanzhu;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private LinearLayout ll_accomplish;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageView iv_add_guanjian;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageView iv_right;
	/**
	 * Joined keyword string that addWords sends and returns to the caller. It is only overwritten
	 * when at least one row exists, so on a first call with no rows it stays "".
	 */
	String words = "";
	@InjectInit
	private void onCreate(){
		initView();
		initWords();
	}
	/**
	 * 获取当前的关键词
	 */
	private void initWords() {
		XUtilsApi xUtilsApi = new XUtilsApi();
		RequestParams params = new RequestParams(Constant.GET_WEB_WORDS);
		// The site id comes from the "id" extra set by AlreadySiteActivity; addWords sends the
		// same value back.
		params.addBodyParameter("webid", getIntent().getStringExtra("id"));
		params.addBodyParameter("userid", ConstantValue.USER_ID);
		xUtilsApi.sendUrl(c, "post", params, false, new XUtilsApi.URLSuccessListener() {
			@Override
			public void OnSuccess(NewEntity content, JSONObject result) {
				if (content.getResult().equals(ConstantValue.RESULT)) {
					// 成功
					JSONObject info = result.optJSONObject("info");
					String words = info.optString("words");
					if (!TextUtils.isEmpty(words)) {
						// Example: "a⊿b⊿c" becomes three beans a, b and c, and the counter shows
						// 3个.
						String[] split = words.split("⊿");
						for (int i = 0; i < split.length; i++) {
							GuanJianCiBean bean = new GuanJianCiBean();
							bean.setWords(split[i]);
							list.add(bean);
						}
						tv_current_words.setText(list.size()+"个");
						 adapter.appendData(list, true);
						adapter.updateAdapter();
					}else{
						// An empty words value leaves list and the adapter empty and shows a count
						// of zero.
						tv_current_words.setText("0个");
					}
				} else {
					// 失败
					Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message", content.getMessage());
					startActivity(intent);
				}
			}

		});
	}
	private void initView() {
		Utils.setBgColor(this);
		// Starts the ScrollView at its top.
		sc.smoothScrollTo(0, 0);
		tv_title.setText("编辑关键词");
		// MY_WORDS_COUNT is a numeric string. onClick and addWords parse it with Integer.parseInt,
		// which throws on non-numeric text.
		tv_max_words.setText(ConstantValue.MY_WORDS_COUNT+"个");
		ll_accomplish.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		adapter = new KeySiteAdapter<GuanJianCiBean>(this);
		lv.setAdapter(adapter);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Asks for confirmation before deleting the long-pressed row; position is final so
				// the confirm listener can use it.
				final AlertDialog dialog = new AlertDialog.Builder(ComileSiteActivity.this).create();
				View dialogView = LayoutInflater.from(ComileSiteActivity.this).inflate(R.layout.dialog_one, null);
				dialog.setView(getLayoutInflater().inflate(R.layout.dialog_one, null));
				dialog.show();
				// The dialog shows dialogView, which replaces the layout set above. That is why the
				// listeners are bound on dialogView.
				dialog.getWindow().setContentView(dialogView);
				TextView queding = dialogView.findViewById(R.id.queding);
				queding.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removes the position from list and from the adapter so addWords, which
						// reads list by adapter index, stays in step.
						list.remove(position);
						adapter.setDeleteAdapter(position);
						adapter.updateAdapter();
						dialog.dismiss();
						tv_current_words.setText(adapter.getAdapterCount()+"个");
					}
				});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

	}
	/**
	 * 弹出添加关键词的对话框
	 * @param title 对话框标题
	 */
	private void pop(String title){
		// Uses the same setup as the delete dialog: the content view set after show is the one
		// whose buttons receive listeners.
		final AlertDialog dialog = new AlertDialog.Builder(ComileSiteActivity.this).create();
		View dialogView = LayoutInflater.from(ComileSiteActivity.this).inflate(R.layout.dialog_comile_site, null);
		dialog.setView(getLayoutInflater().inflate(R.layout.dialog_comile_site, null));
		dialog.show();
		dialog.getWindow().setContentView(dialogView);
		TextView tv_dialog_title = dialogView.findViewById(R.id.tv_title);
		final EditText name = dialogView.findViewById(R.id.et_name);
		TextView quxiao = dialogView.findViewById(R.id.quxiao);
		TextView queding = dialogView.findViewById(R.id.queding);
		tv_dialog_title.setText(title);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//添加
				String words = name.getText().toString().trim();
				// A blank or all-space entry adds no row, but the adapter is still refreshed, the
				// counter redrawn and the dialog closed.
				if (!TextUtils.isEmpty(words)) {
					GuanJianCiBean bean = new GuanJianCiBean();
					bean.setUrlStr("");
					bean.setWords(words);
					list.add(bean);
				}
				adapter.appendData(list,true);
				adapter.updateAdapter();
				tv_current_words.setText(list.size()+"个");
				dialog.dismiss();
			}
		});
	}
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_add_guanjian:
			List<GuanJianCiBean> datas = adapter.getAdapterData();
			// Blocks the add dialog once the row count reaches the limit; with a limit of 10 and
			// 10 rows, 10 >= 10 shows the limit message instead.
			int words = Integer.parseInt(ConstantValue.MY_WORDS_COUNT);
			if (datas.size() >= words) {
				Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message", "添加的关键词已到上限！");
				startActivity(intent);
			}else{
				pop("添加关键词");
			}
			break;
		case R.id.ll_accomplish:
			addWords();
			break;
		}
	}
	/**
	 * 添加关键词
	 */
	private void addWords() {
		List<GuanJianCiBean> datas = adapter.getAdapterData();
		int maxWords = Integer.parseInt(ConstantValue.MY_WORDS_COUNT);
		// Only a count above the limit is refused here, so a list at exactly the limit is sent.
		if (datas.size() > maxWords) {
			Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message", "添加的关键词已到上限！");
			startActivity(intent);
		}else{
			String sendList = "";
			// Builds a string with a trailing separator, e.g. rows a and b give "a⊿b⊿", which is
			// then cut to "a⊿b".
			for (int i = 0; i < datas.size(); i++) {
				sendList += list.get(i).getWords()+"⊿";
			}
			if (!TextUtils.isEmpty(sendList)) {
				words = sendList.substring(0, sendList.length()-1);
			}
			XUtilsApi xUtilsApi = new XUtilsApi();
			RequestParams params = new RequestParams(Constant.ADD_WORDS);
			params.addBodyParameter("id",getIntent().getStringExtra("id"));
			params.addBodyParameter("userid", ConstantValue.USER_ID);
			params.addBodyParameter("words", words);
			xUtilsApi.sendUrl(c, "post", params, false, new XUtilsApi.URLSuccessListener() {
				@Override
				public void OnSuccess(NewEntity content, JSONObject result) {
					if (content.getResult().equals(ConstantValue.RESULT)) {
						// 成功
						Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message", content.getMessage());
						startActivity(intent);
						adapter.updateAdapter();
						setResult(100,new Intent().putExtra("words", words));
						finish();
					} else {
						// 失败
						Intent intent = new Intent(c, DiaLogActivity.class).putExtra("message", content.getMessage());
						startActivity(intent);
					}
				}

			});
		}
	}
}
