/*
 * Checks where a target site appears in Sogou results for each keyword from the hosting activity.
 * initView fills the list with blank-ranked keywords. A tap on the start image clears them and
 * runs startRank on a worker thread. startRank scans each page's div.r-sech blocks for a first
 * link whose href contains the "url" extra. Each keyword ends with one row: a computed rank, a
 * no-rank marker or a failure marker. Every row added to the shared synchronized list is followed
 * by message 1, which makes the main-thread handler refresh the adapter.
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

/**
 * Checks Sogou result pages 1 to 4 for each keyword. Rank comes from the id of the first link in
 * the matching result block, plus ten for each earlier page.
 */
public class SouGouFragment extends Fragment {

	@InjectView()
	private ListView lv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private ImageView iv_start;
	@InjectView
	private LinearLayout ll_null_view;
	private FragmentAdapter<RankingBean> adapter;
	private boolean hasKeywords;
	/**
	 * Set when a match adds the keyword's row. The page loop reads it to decide on the no-rank
	 * row.
	 */
	private boolean isAdd;
	/**
	 * A page number from 1 to 4, sent as the page parameter and also used for the rank offset.
	 */
	private int pn = 1;
	/**
	 * Synchronized because the worker thread adds rows while the handler passes the list to the
	 * adapter.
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
		// An empty words extra splits into one empty string. The empty view appears, and the start
		// button only opens the dialog.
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
						// Drops the blank keyword rows on the worker before the first search.
						list.clear();
						startRank();
					}
				}).start();
			}
			break;
		}
	}

	/**
	 * Runs on the looper of the thread that built the fragment. Message 1 pushes the current list
	 * to the adapter.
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
		keywords = getActivity().getIntent().getStringExtra("words")
				.split("⊿");
		int x = 0;
		for (x = 0; x < keywords.length; x++) {
			// A failed request or id parse ends the search for this keyword only.
			try {
				// Reset once per keyword rather than per page, because a match ends the page loop
				// straight away.
				isAdd = false;
				pn = 1;
				while (pn <= 4) {
					// 搜索网址↓
					String url = "https://www.sogou.com/web?query="
							+ URLEncoder.encode(keywords[x], "UTF-8")
							+ "&ie=utf8&page=" + pn;
					// 搜索网址↑
					// 搜索结果↓
					Elements select = Jsoup.connect(url)
							.timeout(3000)
							.userAgent(
									"Mozilla/4.0(compatible; MSIE 6.0; Windows NT 5.1; sv1; .NET4.0C; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; Shuame")
							.get().select("div.r-sech");
					// 搜索结果↑
					// 查找搜索结果是否含有公司网址 有拿到标签a 属性href 比对
					for (Element ele : select) {
						// Only the first link in each div.r-sech block is tested.
						String href = ele.getElementsByTag("a").first()
								.attr("href");
						if (href.contains(getActivity().getIntent()
								.getStringExtra("url"))) {
							// 取标签a 的 id 末位数字加1, 再加前几页的条数, 作为排名
							int order = 0;
							String attr = ele.getElementsByTag("a").first()
									.attr("id");
							// Only the last character is read. An id ending in "3" on page 2 gives
							// rank 14, and one ending in "12" on page 1 gives 3. A non-digit or empty
							// id throws and ends this keyword's search.
							order = (pn - 1) * 10 + Integer.parseInt(attr.substring(
									attr.length() - 1, attr.length()));
							// Applied after the page offset, so an id ending in "0" on page 1
							// gives rank 1.
							order++;
							RankingBean bean = new RankingBean();
							bean.setRanking(Integer.toString(order));
							bean.setName(keywords[x]);
							list.add(bean);
							isAdd = true;
							handler.obtainMessage(1).sendToTarget();
							// pn 5 plus the step below gives 6, which ends the loop and skips the
							// no-rank check at 5.
							pn = 5;
							break;
						}
					}

					pn = pn + 1;
					// Reached as 5 only when page 4 ran without a match (4 + 1 = 5), which adds
					// the no-rank row.
					if (pn == 5 && !isAdd) {
						RankingBean bean = new RankingBean();
						bean.setRanking("暂无排名");
						bean.setName(keywords[x]);
						list.add(bean);
						handler.obtainMessage(1).sendToTarget();
					}
				}
			} catch (Exception e1) {
				// The keyword gets a failure row in place of a rank, and the next keyword is still
				// searched.
				e1.printStackTrace();
				RankingBean bean = new RankingBean();
				bean.setRanking("查询失败");
				bean.setName(keywords[x]);
				list.add(bean);
				handler.obtainMessage(1).sendToTarget();
			}
		}
		// Posted so the start image becomes clickable on the main thread, after the row messages
		// already queued.
		handler.post(new Runnable() {
			@Override
			public void run() {
				iv_start.setClickable(true);
			}
		});
	}
}
