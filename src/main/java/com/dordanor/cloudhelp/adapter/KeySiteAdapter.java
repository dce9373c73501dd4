package com.dordanor.cloudhelp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanor.cloudhelp.activity.R;
import com.dordanor.cloudhelp.bean.GuanJianCiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for GuanJianCiBean items that shows each item's keyword text. Besides the usual
 * clear, append and redraw calls, it lets callers delete one row by position. getView casts the
 * stored items to GuanJianCiBean, so only such items may be added.
 */
public class KeySiteAdapter<T> extends BaseAdapter {
	private List<T> objects = new ArrayList<T>();
	private Activity context;

	/**
	 * The Activity passed in is also the context for inflating rows.
	 */
	public KeySiteAdapter(Activity context) {
		this.context = context;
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
	 * Removes the item and redraws at once. A position outside 0 to size − 1 throws
	 * IndexOutOfBoundsException from the list.
	 */
	public void setDeleteAdapter(int position) {
		objects.remove(position);
		updateAdapter();
	}

	/**
	 * Gives the same number as getCount.
	 */
	public int getAdapterCount() {
		return objects.size();
	}

	/**
	 * A null list is ignored. With isClearOld, the current items are cleared before the new ones
	 * are copied in.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		List<GuanJianCiBean> list = (List<GuanJianCiBean>) objects;
		ViewHodler viewHodler;
		// A holder is created only for a new row; a recycled row reuses the views stored in its
		// tag.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_key_site, null);

			viewHodler.tv_lin = convertView.findViewById(R.id.tv_lin);
			viewHodler.tv_words = convertView.findViewById(R.id.tv_words);
			viewHodler.ll_delete_view = convertView.findViewById(R.id.ll_delete_view);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		// Only the keyword text is set for each position.
		viewHodler.tv_words.setText(list.get(position).getWords());

		return convertView;
	}

	class ViewHodler {
		private ImageView iv_guanzhu_state;
		private TextView tv_lin, tv_words;
		private LinearLayout ll_delete_view;
	}

}
