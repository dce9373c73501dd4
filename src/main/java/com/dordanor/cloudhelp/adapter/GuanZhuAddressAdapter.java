/*
 * List adapter for SiteBean items that shows each site's name, address and keyword count. Tapping
 * a row opens RankSerachActivity for that site. appendData copies the caller's list into the
 * adapter's own list, and updateAdapter redraws the rows. getView casts the stored items to
 * SiteBean, so only such items may be added.
 */
package com.dordanor.cloudhelp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordanor.cloudhelp.activity.R;
import com.dordanor.cloudhelp.activity.RankSerachActivity;
import com.dordanor.cloudhelp.bean.SiteBean;

import java.util.ArrayList;
import java.util.List;

public class GuanZhuAddressAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> objects = new ArrayList<T>();

	public GuanZhuAddressAdapter(Context context) {

		this.context = context;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public void updateAdapter() {
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		objects.clear();
	}

	public List<T> getAdapterData() {
		return objects;
	}

	/**
	 * A null list is ignored. isClearOld decides whether the new items replace the current ones or
	 * are added after them.
	 */
	public void appendData(List<T> alist, boolean isClearOld) {
		if (alist != null) {
			if (isClearOld) {
				objects.clear();
			}
			objects.addAll(alist);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This is final so the click listener below can read it, and the list is read when the row
		// is tapped rather than when the listener is set.
		final List<SiteBean> list = (List<SiteBean>) objects;
		ViewHodler viewHodler;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_guanzhu_address, null);
			viewHodler.rl_view = convertView.findViewById(R.id.rl_view);
			viewHodler.tv_title = convertView.findViewById(R.id.tv_title);
			viewHodler.tv_address = convertView.findViewById(R.id.tv_address);
			viewHodler.tv_words = convertView.findViewById(R.id.tv_words);
			viewHodler.iv_guanzhu_state = convertView.findViewById(R.id.iv_guanzhu_state);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.tv_title.setText(list.get(position).getName());
		viewHodler.tv_address.setText(list.get(position).getUrlStr());
		viewHodler.tv_words.setText("关键词数量 " + list.get(position).getWordsCount());
		// A new listener is set on each call, so a recycled row always opens the item for its
		// current position.
		viewHodler.rl_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The target screen receives the site's name, id, keyword list and address as
				// extras.
				Intent intent = new Intent(context, RankSerachActivity.class);
				intent.putExtra("name", list.get(position).getName());
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("words", list.get(position).getWords());
				intent.putExtra("url", list.get(position).getUrlStr());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHodler {
		private TextView tv_title, tv_address, tv_words;
		private RelativeLayout rl_view;
		private ImageView iv_guanzhu_state;
	}

}
