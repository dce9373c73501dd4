/*
 * Checks where a target site appears in Baidu's desktop results for each keyword passed to the
 * hosting activity. initView lists the keywords with blank ranks. A tap on the start image clears
 * that list and runs startRank on a new thread. startRank fetches up to five result pages per
 * keyword with Jsoup and adds one row per keyword: the matching result's id, a no-rank marker or a
 * failure marker. Rows go into a synchronized list shared with the main thread, and each add sends
 * message 1 so the handler refreshes the adapter there. The intent supplies the ⊿-separated
 * "words" extra and the "url" to look for.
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BaiDuFragment extends Fragment {

	@InjectView()
	private ListView lv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private ImageView iv_start;
	@InjectView
	private LinearLayout ll_null_view;
	private FragmentAdapter<RankingBean> adapter;
	private boolean hasKeywords;
	/**
	 * Reset for every page and set only when this page produced the keyword's row, so the page
	 * loop can tell whether to add the no-rank row.
	 */
	private boolean isAdd;
	/**
	 * Result offset sent as Baidu's pn parameter. The values 0, 10, 20, 30 and 40 cover pages one
	 * to five.
	 */
	private int pn = 0;
	/**
	 * Synchronized because the worker thread adds rows while the main-thread handler passes the
	 * same list to the adapter.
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
		// An empty words extra splits into one empty string. That shows the empty view and leaves
		// hasKeywords false, so the start button only opens the dialog.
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
						// Runs on the worker before the search, so the blank keyword rows from
						// initView are dropped and only result rows remain.
						list.clear();
						startRank();
					}
				}).start();
			}
			break;
		}
	}

	/**
	 * Created as a field, so it handles messages on the looper of the thread that builds the
	 * fragment. The worker thread reaches the adapter only through these messages.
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
		// Re-read from the intent on every run instead of reusing the split done in initView.
		keywords = getActivity().getIntent().getStringExtra("words")
				.split("⊿");
		int x = 0;
		for (x = 0; x < keywords.length; x++) {
			// A failed request or parse ends the search for this keyword only.
			try {
				pn = 0;
				// Five pages at most: pn runs from 0 to 40 in steps of 10.
				while (pn <= 40) {
					isAdd = false;
					// 搜索网址↓
					String url = "http://www.baidu.com/s?wd="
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
						boolean contains = false;
						// Each div.f13 inside this result is checked. The first link text in it is
						// compared against the url extra, and the first one that contains it
						// counts as a match.
						Elements after = ele.select("div.f13").after("a");
						for (Element ele2 : after) {
							// 帖子类结果整条跳过
							if (ele2.text().contains("发帖时间")) {
								break;
							}
							String text = ele2.getElementsByTag("a").first()
									.text();
							if ((contains = text.contains(getActivity()
									.getIntent().getStringExtra("url")))) {
								break;
							}
						}
						if (contains) {
							// 取标签 div.result 的 id 作为排名
							RankingBean bean = new RankingBean();
							// The rank shown is the result element's id attribute, taken as it
							// stands and not counted.
							bean.setRanking(ele.attr("id"));
							bean.setName(keywords[x]);
							list.add(bean);
							handler.obtainMessage(1).sendToTarget();
							// Setting pn to 50 ends the page loop: the step below raises it to 60,
							// so the no-rank check at 50 is skipped.
							pn = 50;
							isAdd = true;
							break;
						}
					}

					pn = pn + 10;
					// pn reaches exactly 50 only after page five was searched. For example, 40 +
					// 10 = 50 with isAdd still false adds the no-rank row.
					if (pn == 50 && !isAdd) {
						RankingBean bean = new RankingBean();
						bean.setRanking("暂无排名");
						bean.setName(keywords[x]);
						list.add(bean);
						handler.obtainMessage(1).sendToTarget();
					}
				}
			} catch (Exception e1) {
				// The failure row stands in for the keyword's result, so the keyword still ends
				// with one row and the loop moves to the next keyword.
				e1.printStackTrace();
				RankingBean bean = new RankingBean();
				bean.setRanking("查询失败");
				bean.setName(keywords[x]);
				list.add(bean);
				handler.obtainMessage(1).sendToTarget();
			}
		}
		// Posted rather than called directly because the view belongs to the main thread. The
		// handler queue runs this after the row messages already sent.
		handler.post(new Runnable() {
			@Override
			public void run() {
				iv_start.setClickable(true);
			}
		});
	}
}
