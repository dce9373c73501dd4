/*
 * Lists upgrade packages with title, word count, price and site count, and lets the user pick at
 * most one of them. The selection lives in the status map passed to the constructor, keyed by row
 * position; the adapter stores that same map and writes to it, so the caller sees the choice.
 * Tapping a row or its checkbox goes through selectCheckbox, which flips that row, clears every
 * other key and redraws. Each such tap then posts a MainSendEvent carrying the row's UpgradeBean.
 */
package com.dordanor.cloudhelp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.dordanor.cloudhelp.activity.R;
import com.dordanor.cloudhelp.bean.UpgradeBean;
import com.dordanor.cloudhelp.utils.MainSendEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 升级套餐列表
 */
public class UpgradeAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> objects = new ArrayList<>();
    /**
     * Position to selected flag; getView unboxes status.get(i), so every shown position needs a
     * key or binding fails with NullPointerException.
     */
    private Map<Integer, Boolean> status;

    public UpgradeAdapter(Context context, Map<Integer, Boolean> status) {
        this.context = context;
        this.status = status;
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

    /**
     * A field rather than a local, reassigned on each getView call, so it only points at the
     * holder of the row being bound.
     */
    ViewHodler viewHodler = null;


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The backing list must hold UpgradeBean items for this cast and the getters below.
        final List<UpgradeBean> list = (List<UpgradeBean>) objects;
        if (view == null) {
            viewHodler = new ViewHodler();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_upgrade, null);
            viewHodler.tv_title = view.findViewById(R.id.tv_title);
            viewHodler.tv_urlCount = view.findViewById(R.id.tv_urlCount);
            viewHodler.tv_wordsCount = view.findViewById(R.id.tv_wordsCount);
            viewHodler.tv_actualPrice = view.findViewById(R.id.tv_actualPrice);
            viewHodler.iv_is_select = view.findViewById(R.id.iv_is_select);
            viewHodler.ll_is_select = view.findViewById(R.id.ll_is_select);
            view.setTag(viewHodler);
        } else {
            viewHodler = (UpgradeAdapter<T>.ViewHodler) view.getTag();
        }
        viewHodler.tv_title.setText(list.get(i).getTitle());
        viewHodler.tv_wordsCount.setText(list.get(i).getWordsCount());
        viewHodler.tv_actualPrice.setText("￥" + list.get(i).getActualPrice());
        viewHodler.tv_urlCount.setText("授权网站" + list.get(i).getUrlCount() + "个");

        // The checkbox is reset from status on every bind, so a recycled row does not keep the
        // previous position's tick.
        viewHodler.iv_is_select.setChecked(status.get(i));
        viewHodler.iv_is_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted whether this tap selected or deselected the package.
                selectCheckbox(i);
                EventBus.getDefault().post(new MainSendEvent(list.get(i)));

            }
        });

        viewHodler.ll_is_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCheckbox(i);
                EventBus.getDefault().post(new MainSendEvent(list.get(i)));
            }
        });

        return view;
    }

    class ViewHodler {
        private TextView tv_title, tv_wordsCount, tv_actualPrice, tv_urlCount;
        private CheckBox iv_is_select;
        private LinearLayout ll_is_select;
    }

    /**
     * 选择
     */

    private void selectCheckbox(int i) {

        boolean flag;
        // A tap on the selected row deselects it; a tap on any other row makes it the only
        // selected one. E.g. with {0:true, 1:false}, tapping 1 gives flag true, both keys go
        // false, then 1 becomes true; tapping 1 again leaves every key false.
        if (!status.get(i)) {
            flag = true;
        } else {
            flag = false;
        }
        // Only existing keys are cleared; position i is then put even if it was not a key before.
        for (Integer key : status.keySet()) {
            status.put(key, false);
        }
        status.put(i, flag);
        // Redrawing rebinds every checkbox from status, overriding the toggle the CheckBox made on
        // its own click.
        updateAdapter();
    }
}
