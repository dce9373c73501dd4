/*
 * List adapter that shows a keyword name and its ranking from RankingBean items, one inflated row
 * each. Callers fill it with appendData and then call updateAdapter to redraw. getView casts the
 * stored items to RankingBean, so only such items may be added.
 */
package com.dordanor.cloudhelp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordanor.cloudhelp.activity.R;
import com.dordanor.cloudhelp.bean.RankingBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> objects = new ArrayList<T>();
	public FragmentAdapter(Context context) {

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
	 * A null list is ignored. With isClearOld set, the given items replace the current ones;
	 * without it, they are added after them.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		List<RankingBean> list = (List<RankingBean>) objects;
		ViewHodler viewHodler;
		// A recycled row keeps its text views in the tag, so only a new row is inflated and looked
		// up.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_fragment_rank_query, null);
			
			viewHodler.tv_words = convertView.findViewById(R.id.tv_words);
			viewHodler.tv_rank = convertView.findViewById(R.id.tv_rank);
			
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.tv_words.setText(list.get(position).getName());
		// An empty ranking sets "" rather than leaving the text as it is, so a reused row never
		// shows the rank of an earlier item.
		if(TextUtils.isEmpty(list.get(position).getRanking())){
			viewHodler.tv_rank.setText("");
		}else{
			viewHodler.tv_rank.setText(list.get(position).getRanking());
		}
		return convertView;
	}
	 class ViewHodler{
		private TextView tv_words,tv_rank;
	}

}
