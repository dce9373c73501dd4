/*
 * getView asks generateView for a row only when the list offers none to reuse. A reused row's
 * SwipeLayout, found through getSwipeLayoutResourceId, is closed so that it does not reappear open
 * at a new position, and fillValues then fills either kind of row.
 */
package com.dordanor.cloudhelp.slide.delete;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Builds each row with generateView and fills it with fillValues. A reused row starts closed.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        } else {
            ((SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position))).close();
        }
        fillValues(position, v);
        return v;
    }
}
