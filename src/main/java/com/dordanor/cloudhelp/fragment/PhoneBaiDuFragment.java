/*
 * Checks where a target site appears in mobile Baidu results for each keyword from the hosting
 * activity. initView shows the keywords with blank ranks. The start image clears that list and
 * runs startRank on a worker thread. For up to five pages per keyword, startRank reads each
 * div.result's order attribute and its data-log JSON, and compares the "mu" address against the
 * "url" extra. Each keyword gets one row: the order value, a no-rank marker or a failure marker.
 * The row goes into a synchronized list, and message 1 to the handler refreshes the adapter on the
 * main thread.
 */
package com.dordanor.cloudhelp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.dordanor.cloudhelp.activity.DiaLogActivity;
import com.dordanor.cloudhelp.activity.R;
import com.dordanor.cloudhelp.adapter.FragmentAdapter;
import com.dordanor.cloudhelp.bean.RankingBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PhoneBaiDuFragment extends Fragment {

	@InjectView()
	private ListView lv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private ImageView iv_start;
	@InjectView
	private LinearLayout ll_null_view;
	private FragmentAdapter<RankingBean> adapter;
	private boolean hasKeywords;
	/**
	 * Set only when this page produced the keyword's row, and cleared again at the start of every
	 * page.
	 */
	private boolean isAdd;
	/**
	 * Result offset sent as pn: 0, 10, 20, 30 and 40 are the five pages searched.
	 */
	private int pn = 0;
	/**
	 * Shared between the worker thread that adds rows and the handler that hands the list to the
	 * adapter, hence synchronized.
	 */
	private List<RankingBean> list = Collections.synchronizedList(new ArrayList<RankingBean>());
	private String[] keywords;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_view, container, false);
		Handler_Inject.injectFragment(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView() {
		adapter = new FragmentAdapter<RankingBean>(getActivity());
		lv.setAdapter(adapter);

		String[] split = getActivity().getIntent().getStringExtra("words")
				.split("⊿");
		// An empty words extra splits into a single empty string, so the empty view is shown and
		// no search can start.
		if (TextUtils.isEmpty(split[0])) {
			ll_null_view.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			for (String key : split) {
				hasKeywords = true;
				RankingBean bean = new RankingBean();
				bean.setName(key);
				bean.setRanking("");
				list.add(bean);
				handler.obtainMessage(1).sendToTarget();
			}
		}
	}

	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_start:
			if (!hasKeywords) {
				Intent intent = new Intent(getActivity(), DiaLogActivity.class)
						.putExtra("message", "您还没添加关键词呢!");
				startActivity(intent);
			} else {
				// Disabled for the run. Re-enabled on the main thread after the last keyword.
				iv_start.setClickable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Clears the placeholder rows from initView on the worker before any
						// result row is added.
						list.clear();
						startRank();
					}
				}).start();
			}
			break;
		}
	}

	/**
	 * A field-level handler bound to the looper of the constructing thread. Message 1 re-feeds the
	 * whole list to the adapter after each row is added.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				adapter.appendData(list, true);
				adapter.updateAdapter();
			}
		};
	};

	private void startRank() {
		// Keywords are split again from the intent on each run.
		keywords = getActivity().getIntent().getStringExtra("words")
				.split("⊿");
		int x = 0;
		for (x = 0; x < keywords.length; x++) {
			// A failed request or parse ends the search for this keyword only.
			try {
				pn = 0;
				// Stops after the page at offset 40, or sooner once a match sets pn past the
				// limit.
				while (pn <= 40) {
					isAdd = false;
					// 搜索网址↓
					String url = "https://m.baidu.com/s?word="
							+ URLEncoder.encode(keywords[x], "utf-8")
							+ "&pn=" + pn;
					// 搜索网址↑
					// 搜索结果↓
					Elements select = Jsoup.connect(url)
							.timeout(3000)
							.userAgent(
									"Mozilla/4.0(compatible; MSIE 6.0; Windows NT 5.1; sv1; .NET4.0C; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; Shuame")
							.get().select("div.result");
					// 搜索结果↑
					// 判断搜索是否含有公司网址
					for (Element ele : select) {
						// ele is already a div.result, and Jsoup's select includes the element
						// itself, so these read ele's own order and data-log attributes.
						String ranking = ele.select("div.result").attr("order");
						String data = ele.select("div.result")
								.attr("data-log");
						// A result without data-log is skipped. Single quotes are turned into double
						// quotes before parsing. A malformed data-log throws and ends this keyword's
						// search.
						if (TextUtils.isEmpty(data)) {
							continue;
						}
						data = data.replace("'", "\"");
						JSONObject jsonObject = new JSONObject(data);
						// optString returns an empty string instead of throwing when mu is absent.
						String baiduUrl = jsonObject.optString("mu");
						// 移动版网址换成电脑版网址
						baiduUrl = baiduUrl.replace("http://m.cloudsite.example/",
								"www.cloudsite.example");
						// A plain substring test, so the url extra matches anywhere inside the
						// rewritten address.
						if (baiduUrl.contains(getActivity().getIntent()
								.getStringExtra("url"))) {
							RankingBean bean = new RankingBean();
							bean.setRanking(ranking);
							bean.setName(keywords[x]);
							list.add(bean);
							handler.obtainMessage(1).sendToTarget();
							// pn 50 plus the step below gives 60, which ends the loop and skips
							// the no-rank check.
							pn = 50;
							isAdd = true;
							break;
						}
					}

					pn = pn + 10;
					// Only a fifth page without a match gives pn 50 here (40 + 10), which adds the
					// no-rank row.
					if (pn == 50 && !isAdd) {
						RankingBean bean = new RankingBean();
						bean.setRanking("暂无排名");
						bean.setName(keywords[x]);
						list.add(bean);
						handler.obtainMessage(1).sendToTarget();
					}
				}
			} catch (Exception e1) {
				// The keyword gets a failure row in place of a rank, and the outer loop continues
				// with the next keyword.
				e1.printStackTrace();
				RankingBean bean = new RankingBean();
				bean.setRanking("查询失败");
				bean.setName(keywords[x]);
				list.add(bean);
				handler.obtainMessage(1).sendToTarget();
			}
		}
		// Posted to the handler so the start image is re-enabled on the main thread, after the row
		// messages queued before it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				iv_start.setClickable(true);
			}
		});
	}
}
