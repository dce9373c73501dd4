/*
 * Lists the outbound links found on the page named by the launching Intent's "url" extra, and for
 * each link fills in a Baidu indexed-page count, whether the linked page links back, and a Baidu
 * search ranking. onCreate shows a loading dialog, starts a once-a-second timer and then runs
 * initData on a background thread. initData adds beans to the shared synchronized list and posts
 * message 1, so that the handler copies the whole list into the adapter on the UI thread. If no
 * link has been listed about two seconds in, the timer task posts message 2 to show the no-link
 * screen. The dialog is dismissed by that message or when initData ends.
 */
package com.dordanor.cloudhelp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dordanor.cloudhelp.adapter.YouLianAdapter;
import com.dordanor.cloudhelp.bean.YouLinaBean;
import com.dordanor.cloudhelp.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@InjectLayer(R.layout.activity_youlian)
public class YouLianQueryActivity extends Activity {
	/**
	 * Kept so that the Intent built inside the Handler can use the activity as its Context; there,
	 * `this` would be the Handler.
	 */
	private Context c = this;
	@InjectView
	private TextView tv_title;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageView back;

	private YouLianAdapter adapter;
	/**
	 * The background loader writes to this list and the handler reads it on the UI thread. Each
	 * bean stays in the list and is updated in place as its lookups finish.
	 */
	private List<YouLinaBean> list = Collections.synchronizedList(new ArrayList<YouLinaBean>());
	private String myUrl = "";
	private String message = "+";
	@InjectView
	private ListView lv;
	private Dialog dialog;
	/**
	 * hasLink turns true once the first link is listed. After that the timer never shows the
	 * no-link message.
	 */
	private boolean hasLink, query = true;
	private int pn = 0;
	private Timer  timer = new Timer();;
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread. Message 1 redraws the list, and message 2 swaps the loading dialog for the no-link
	 * screen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Passing true clears the adapter before copying, so each message shows the full
				// current list. Posting 1 again for a bean already listed only redraws its updated
				// fields.
				adapter.appendData(list, true);
				adapter.updateAdapter();
			
				break;
			case 2:
				dialog.dismiss();
				Intent intent = new Intent(c, DiaLogActivity.class).putExtra(
						"message", "暂无查询链接");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@InjectInit
	private void onCreate() {
		// This must run before the thread starts, because initData dismisses the dialog and the
		// handler uses the adapter, and both are created here.
		initView();
		new Thread(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}).start();

	}

	/**
	 * Runs off the UI thread. It fetches the page, filters its anchors, then does up to three
	 * network lookups per kept link: a site: count, a backlink check and a ranking search over up
	 * to five result pages.
	 */
	private void initData() {
		
		try {
			myUrl = getIntent().getStringExtra("url");
			if(!myUrl.contains("http")){
				myUrl = "http://" + myUrl;
			}
		
			Document doc = Jsoup.parse(new URL(myUrl).openStream(), "UTF-8",myUrl);// 获取网址的源代码
			Elements select = doc.select("a[href]");// 获取所有超链接标签开头的，包含所有链接
			// The label lets the ranking search jump to the next link as soon as it finds a match.
			links: for ( Element e : select) {
				// One link's failed request or parse skips only that link.
				try {
					//去除没用的
					if (e.getElementsByTag("a").first().attr("rel").equals("nofollow")) {
						continue;
					}
					String url = e.getElementsByTag("a").first().attr("href");
					// Drops links back to the queried site itself and links to two fixed hosts.
					if (url.contains(myUrl) || url.contains("trust.baidu.com") ||url.contains("wpa.qq.com")){
						continue;
					}
					if(url.equals("")){
						continue;
					}
					if (!url.contains("www.")) {
						continue;
					}
					YouLinaBean bean = new YouLinaBean();
					String  title = e.text();
					bean.setUrl(url);
					bean.setTitle(title);
					list.add(bean);
					hasLink = true;
					// The link is shown at once with empty fields, before the slower lookups that
					// follow.
					handler.obtainMessage(1).sendToTarget();
					//收录地址过来
					String sUrl = url;
					if(url.contains("http://")){
						sUrl = url.split("http://")[1];
					}
					String siteUrl = "http://www.baidu.com/s?wd=site:"
							+ URLEncoder.encode(sUrl, "utf-8") + "&pn=" + 0;
					Document shouLu = Jsoup
							.connect(siteUrl)
							.timeout(3000)
							.userAgent(
									"Mozilla/4.0(compatible; MSIE 6.0; Windows NT 5.1; sv1; .NET4.0C; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; Shuame")
							.get();
					// getStringNum keeps only the digits, so "about 1,230 results" gives "1230".
					// Every non-empty div.nums overwrites the value, so the last one wins.
					Elements shoulu_ele = shouLu.select("div.nums");
					for (Element sholu : shoulu_ele) {
						String shouluStr = sholu.text();
						if(!TextUtils.isEmpty(shouluStr)){
							String num = getStringNum(shouluStr);
							bean.setShouLu(num);
							handler.obtainMessage(1).sendToTarget();
						}
					}
			
					/*
					 * 检查网址是否有效
					 */
					if(checkURL(url)){
					
						/*
						 * 访问此链接的所有url
						 */
						Document youLian = Jsoup.parse(new URL(url).openStream(),
								"UTF-8", url);// 获取网址的源代码
						Elements youLian_Select = youLian.select("a[href]");// 获取所有超链接标签开头的，包含所有链接
						if (e.getElementsByTag("a").first().attr("rel").equals("nofollow")){
							continue;
						}
						// On the first anchor that matches, the state becomes "是" and the loop
						// stops. Each anchor that doesn't match sets "否", so "否" remains only if
						// no anchor matched.
						for (Element youLian_ele : youLian_Select) {
							if (youLian_ele.getElementsByTag("a").first().attr("rel").equals("nofollow")) {
								continue;
							}
							String youLianUrl = youLian_ele.getElementsByTag("a").first().attr("href");
							if (url.contains(myUrl)  || url.contains("trust.baidu.com") || url.contains("wpa.qq.com")){
								continue;
							}					
							if(url.equals("")){
								continue;
							}
							if (!url.contains("www.")) {
								continue;
							}
							String youLianTitle = youLian_ele.getElementsByTag(
									"a").first().attr("title");
							/*
							 * 一一对应看看两个网址包含不
							 */
							String query_url_youlian = splitString(myUrl);
							String youlian_Url = splitString(youLianUrl);
							if (title.contains(youLianTitle)
									&& youlian_Url.contains(query_url_youlian)) {
								//互链
								bean.setState("是");
								handler.obtainMessage(1).sendToTarget();
								break;
							}else{
								bean.setState("否");
							}
						}
					
					}
					/*
					 * 通过百度查询所有排名
					 */
					pn = 0;
					// Searches the link text at offsets pn = 0, 10, 20, 30 and 40. A match stores
					// the result's id as the ranking and moves on to the next link, and pn is
					// reset to 0 for each link.
					while (pn <= 40) {
						String address = "http://www.baidu.com/s?wd="
								+ URLEncoder.encode(title,"utf-8") + "&pn="
								+ pn;
						Document d = Jsoup
								.connect(address)
								.timeout(3000)
								.userAgent(
										"Mozilla/4.0(compatible; MSIE 6.0; Windows NT 5.1; sv1; .NET4.0C; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; Shuame")
								.get();
						Elements elements = d.select("div.result");
						for (Element ele : elements) {
							// after() returns the same selection, so this loop walks the div.f13
							// blocks of the result.
							Elements baiduE = ele.select("div.f13").after("a");
							for (Element ele2 : baiduE) {
								String a1 = ele2.text();
								// Stops scanning this result's blocks once one holds the fixed
								// post-time marker.
								if (a1.contains("发帖时间")) 
									break;
								// The first anchor's text in the block is the displayed address,
								// which is reduced by splitString before it is compared.
								String aa = ele2.getElementsByTag("a").first()
										.text();
								String currentUrl = splitString(aa);
								String queryUrl = splitString(url);
								if (currentUrl.contains(queryUrl)) {
									String ranking = ele.attr("id");
									bean.setRanking(ranking);
									handler.obtainMessage(1).sendToTarget();				
									pn = 50;
									continue links;
								}
							}
						}
						pn += 10;
					}
				
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached after every link has been handled or after an outer failure, and it is
		// called from the background thread.
		dialog.dismiss();

	}
	  /**
	   * Returns true only for a final response code of exactly 200. A 404 or 500 gives false, and
	   * so does any IOException, such as a failed connection.
	   */
	  public static boolean checkURL(String url) {
		  boolean value = false;
		  try {	       
			  HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			  
			  int code = conn.getResponseCode();
		      System.out.println(">>>>>>>>>>>>>>>> " + code + " <<<<<<<<<<<<<<<<<<");
		      if(code != 200){
		    	  value = false;
		      }else{
		    	  
		    	  value = true;
		      }
		    }catch (MalformedURLException e) {
				e.printStackTrace();
			}catch (IOException e1) {
				e1.printStackTrace();
			}
		    return value;
		    
		  }
	/*
	 *提取数字 
	 */
	 private  String getStringNum(String result){
		 // Removes every non-digit; for example, "1,230 results" becomes "1230", and text with no
		 // digits gives "".
		 String regEx="[^0-9]";
		 Pattern p = Pattern.compile(regEx);
		 return p.matcher(result).replaceAll("").trim();
	 }
	/*
	 * 拆分字符
	 */
	private String splitString(String result) {
		String s = "";
		 
		if (result.contains("http://www.")) {
			String[] split = result.split("http://www.");
			s = split[1];
		} else {
			if (result.contains("www.")) {
				String[] split = result.split("www.");
				s = split[1];
			}
		}
		return s;

	}

	private void initView() {
		Utils.setBgColor(this);
		// The back key can cancel the dialog, but a touch outside it can't.
		dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// 填充对话框的布局
		View dialogView = View.inflate(this, R.layout.item_dialog, null);
		// 初始化控件
		ImageView progressImage = dialogView
				.findViewById(R.id.iv_progress);

		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		// 使用ImageView显示动画
		progressImage.startAnimation(loadingAnimation);

		// 将布局设置给Dialog
		dialog.setContentView(dialogView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
		// The first tick comes at 1 s and then one every second. With recLen at 1, the second tick
		// (about 2 s in) drops it below 0 and shows the no-link message unless a link was listed
		// by then. Either way the timer stops there, or when the screen closes.
		timer.schedule(task, 1000, 1000);

		back.setVisibility(View.VISIBLE);
		tv_title.setText("友链查询");
		adapter = new YouLianAdapter(this);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Bound to the back image through the annotation on that field.
	 */
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	private int recLen = 1;
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Runs on the UI thread through runOnUiThread, so recLen is only changed
					// there.
					recLen = recLen - 1;
					if (recLen < 0 && !hasLink) {
						timer.cancel();
						handler.obtainMessage(2).sendToTarget();
					} else if (recLen < 0) {
						timer.cancel();
					}
				}
			});
		}

	};
}
