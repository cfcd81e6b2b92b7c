/*
 * ArrayAdapter over ZhuanTi items: it inflates item_zhuanti for each row and sets the row's text
 * to the item's name.
 */
package com.obmeren.shanxidianli.options.news.dadpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.pojo.news.ZhuanTi;

import java.util.List;

/**
 * Topic list: one row with each topic's name.
 */
public class ZhuantiListViewAdapter extends ArrayAdapter<ZhuanTi>
{
    public ZhuantiListViewAdapter(Context context, List<ZhuanTi> data)
    {
        super(context, R.layout.item_zhuanti, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // ArrayAdapter built without a text view id needs item_zhuanti's root to be a TextView, so
        // this cast holds.
        TextView name = (TextView) super.getView(position, convertView, parent);
        name.setText(getItem(position).getName());
        return name;
    }
}
