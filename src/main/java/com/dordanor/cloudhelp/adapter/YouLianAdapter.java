/*
 * Lists friend-link applications with title, URL, the getShouLu and ranking values and a state,
 * showing fixed placeholders where a value is empty. Callers fill the list through appendData or
 * clearAdapter and redraw with updateAdapter. Each time the list view asks getCount, duplicates
 * are removed from the backing list first, so getView only binds the deduplicated rows.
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
import com.dordanor.cloudhelp.bean.YouLinaBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 友链申请
 */
public class YouLianAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> objects = new ArrayList<>();

    public YouLianAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {

        // Rebuilds the backing list without duplicates, judged by the items' equals and hashCode,
        // keeping first occurrences in order; e.g. [A, B, A] becomes [A, B] and the count is 2. It
        // runs on every call, so getAdapterData returns the trimmed list once any count has been
        // taken.
        Set set = new LinkedHashSet();
        set.addAll(objects);
        objects.clear();
        objects.addAll(set);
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
     * @param alist      追加的数据
     * @param isClearOld 是否清除原来的数据
     */
    public void appendData(List<T> alist, boolean isClearOld) {
        // A null list changes nothing, even with isClearOld true.
        if (alist != null) {
            if (isClearOld) {
                objects.clear();
            }
            objects.addAll(alist);
        }
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The backing list must hold YouLinaBean items for this cast and the getters below.
        final List<YouLinaBean> list = (List<YouLinaBean>) objects;
        ViewHodler viewHodler;
        // A holder is created only with a fresh inflate; a recycled view brings its holder back
        // from the tag.
        if (view == null) {
            viewHodler = new ViewHodler();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_youlian, null);
            viewHodler.tv_title = view.findViewById(R.id.tv_title);
            viewHodler.tv_url = view.findViewById(R.id.tv_url);
            viewHodler.tv_ShoLu = view.findViewById(R.id.tv_ShoLu);
            viewHodler.tv_ranking = view.findViewById(R.id.tv_ranking);
            viewHodler.tv_state = view.findViewById(R.id.tv_state);
            view.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) view.getTag();
        }

        viewHodler.tv_title.setText(list.get(i).getTitle());
        viewHodler.tv_url.setText(list.get(i).getUrl());

        // TextUtils.isEmpty counts both null and "" as empty, so a missing value shows "暂无"
        // instead of blank text.
        if (TextUtils.isEmpty(list.get(i).getShouLu())){
            viewHodler.tv_ShoLu.setText("暂无");
        }else {
            viewHodler.tv_ShoLu.setText(list.get(i).getShouLu());
        }
        // Ranking uses its own placeholder, "暂无排名".
        if (TextUtils.isEmpty(list.get(i).getRanking())){
            viewHodler.tv_ranking.setText("暂无排名");
        }else {
            viewHodler.tv_ranking.setText(list.get(i).getRanking());
        }

        // An empty state is shown as "否".
        if (TextUtils.isEmpty(list.get(i).getState())){
            viewHodler.tv_state.setText("否");
        }else {
            viewHodler.tv_state.setText(list.get(i).getState());
        }

        return view;
    }


    class ViewHodler {
        private TextView tv_title, tv_url, tv_ShoLu, tv_ranking, tv_state;

    }
}
