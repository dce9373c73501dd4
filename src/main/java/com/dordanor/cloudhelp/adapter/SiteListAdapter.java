/*
 * Shows the user's sites as swipeable list rows, each with name, URL, word count and a star for
 * the followed state, and sends follow and delete requests from the row. Callers fill the backing
 * list through appendData or clearAdapter and then call updateAdapter to redraw. BaseSwipeAdapter
 * asks generateView for a row and fillValues to bind it, finding the swipe layout through
 * getSwipeLayoutResourceId. Follow toggles go through setFocus, which posts an "update"
 * MainSendEvent on success, while a delete removes the site from the backing list and redraws. A
 * failed result from either request opens DiaLogActivity with the server's message.
 */
package com.dordanor.cloudhelp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.dordanor.cloudhelp.activity.DiaLogActivity;
import com.dordanor.cloudhelp.activity.R;
import com.dordanor.cloudhelp.bean.NewEntity;
import com.dordanor.cloudhelp.bean.SiteBean;
import com.dordanor.cloudhelp.slide.delete.BaseSwipeAdapter;
import com.dordanor.cloudhelp.slide.delete.SwipeLayout;
import com.dordanor.cloudhelp.utils.Constant;
import com.dordanor.cloudhelp.utils.ConstantValue;
import com.dordanor.cloudhelp.utils.MainSendEvent;
import com.dordanor.cloudhelp.utils.XUtilsApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 我的站点列表
 */
public class SiteListAdapter<T> extends BaseSwipeAdapter {
    private Context context;
    /**
     * Backing rows; fillValues reads them as SiteBean, so only SiteBean items may be added.
     */
    private List<T> objects = new ArrayList<>();

    public SiteListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    /**
     * Returns null for every position, so item data is read through getAdapterData rather than
     * getItem.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Must be called after appendData or clearAdapter, since those only change the list and do not
     * notify the view.
     */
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
        // A null list is ignored entirely, so appendData(null, true) keeps the old rows; an empty
        // list with isClearOld true empties the adapter.
        if (alist != null) {
            if (isClearOld) {
                objects.clear();
            }
            objects.addAll(alist);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same id for every position, so each row's swipe layout is R.id.swipe inside
        // adapter_site.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_site, parent, false);
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        final SwipeLayout swipeLayout = convertView.findViewById(getSwipeLayoutResourceId(position));
        // Unchecked cast of the backing list; a non-SiteBean element fails with ClassCastException
        // at the get calls below.
        final List<SiteBean> list = (List<SiteBean>) objects;
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_address = convertView.findViewById(R.id.tv_address);
        TextView tv_words = convertView.findViewById(R.id.tv_words);
        final ImageView iv_guanzhu_state = convertView.findViewById(R.id.iv_guanzhu_state);
        RelativeLayout ll_guanzhu_state = convertView.findViewById(R.id.ll_guanzhu_state);


        tv_title.setText(list.get(position).getName());
        tv_address.setText(list.get(position).getUrlStr());
        tv_words.setText(list.get(position).getWordsCount());

        // Focus is a string compared with exactly "False" or "True"; any other value leaves the
        // star background unchanged.
        if (list.get(position).getFocus().equals("False")) {
         iv_guanzhu_state.setBackgroundResource(R.drawable.star_grey);
        } else if (list.get(position).getFocus().equals("True")) {
            iv_guanzhu_state.setBackgroundResource(R.drawable.star_yellow);
        }

        ll_guanzhu_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star is switched before the request returns, and the bean's focus string is
                // not changed in this listener; type "1" follows and "0" unfollows.
                if (list.get(position).getFocus().equals("False")) {
                    iv_guanzhu_state.setBackgroundResource(R.drawable.star_yellow);
                    setFocus(list.get(position).getId(), "1");
                } else if (list.get(position).getFocus().equals("True")) {
                    iv_guanzhu_state.setBackgroundResource(R.drawable.star_grey);
                    setFocus(list.get(position).getId(), "0");
                }
            }
        });

        convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu right away, before the delete request is sent.
                swipeLayout.close();
                final SiteBean site = list.get(position);
                XUtilsApi xUtilsApi = new XUtilsApi();
                RequestParams params = new RequestParams(Constant.DELETE_URL);
                params.addBodyParameter("id", site.getId());          //	是	int	    要删除站点的Id
                params.addBodyParameter("userid", ConstantValue.USER_ID);         //   int
                xUtilsApi.sendUrl(context, "post", params, false, new XUtilsApi.URLSuccessListener() {
                    @Override
                    public void OnSuccess(final NewEntity content, JSONObject result) {

                        // Success is a result equal to ConstantValue.RESULT; anything else shows
                        // the server's message in DiaLogActivity and leaves the row in place.
                        if (content.getResult().equals(ConstantValue.RESULT)) {
                            // Removes the site this row showed when it was tapped, then redraws.
                            objects.remove(site);
                            notifyDataSetChanged();
                        } else {
                            Intent intent = new Intent(context, DiaLogActivity.class).putExtra("message", content.getMessage());
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    /**
     * 关注与取消关注
     */
    private void setFocus(String id, String type) {
        // Posts the site id, the global user id and the type ("1" from a grey star, "0" from a
        // yellow one) to Constant.IS_FOCUS.
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.IS_FOCUS);
        params.addBodyParameter("id", id);          //	站点Id
        params.addBodyParameter("userid", ConstantValue.USER_ID);         //   int
        params.addBodyParameter("type", type);
        xUtilsApi.sendUrl(context, "post", params, false, new XUtilsApi.URLSuccessListener() {
            @Override
            public void OnSuccess(final NewEntity content, JSONObject result) {

                if (content.getResult().equals(ConstantValue.RESULT)) {
                    // Only an EventBus event is posted on success; this adapter's list is not
                    // updated here, the star having already been changed in the click listener.
                    EventBus.getDefault().post(new MainSendEvent("update"));
                } else {
                    Intent intent = new Intent(context, DiaLogActivity.class).putExtra("message", content.getMessage());
                    context.startActivity(intent);
                }
            }
        });


    }
}
