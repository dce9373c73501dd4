/*
 * List adapter that shows the grade, price and add date from GouMaiBean items, one inflated row
 * each. appendData copies the caller's list into the adapter's own list, and updateAdapter redraws
 * the rows. getView casts the stored items to GouMaiBean, so only such items may be added.
 */
package com.dordanor.cloudhelp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordanor.cloudhelp.activity.R;
import com.dordanor.cloudhelp.bean.GouMaiBean;

import java.util.ArrayList;
import java.util.List;

public class GouMaiAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> objects = new ArrayList<T>();
	public GouMaiAdapter(Context context) {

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
	 * A null list is ignored. With isClearOld set, the current items are replaced; otherwise the
	 * new ones are added after them.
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
		List<GouMaiBean> list = (List<GouMaiBean>) objects;
		ViewHodler viewHodler;
		// A recycled row brings its holder in the tag, so findViewById runs only when a row is
		// first inflated. Each call still rewrites all three fields.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goumai, null);

			viewHodler.tv_grade = convertView.findViewById(R.id.tv_grade);
			viewHodler.tv_price = convertView.findViewById(R.id.tv_price);
			viewHodler.tv_addDate = convertView.findViewById(R.id.tv_addDate);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.tv_grade.setText(list.get(position).getGrade());
		viewHodler.tv_price.setText(list.get(position).getPrice());
		viewHodler.tv_addDate.setText(list.get(position).getAddDate());
		return convertView;
	}
	class ViewHodler{
		private TextView tv_grade,tv_price,tv_addDate;
	}

}
