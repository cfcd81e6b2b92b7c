package com.obmeren.shanxidianli.options.news.dadpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.pojo.news.ZhuanTi;

import java.util.List;

/**
 * Topic list: one row with each topic's name.
 */
public class ZhuantiListViewAdapter extends BaseAdapter
{

    private LayoutInflater inflater;

    private List<ZhuanTi> data;

    public ZhuantiListViewAdapter(Context context, List<ZhuanTi> data)
    {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public ZhuanTi getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_zhuanti, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_zhuanti_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position).getName());
        return convertView;
    }

    private class ViewHolder
    {
        public TextView name;
    }

}
