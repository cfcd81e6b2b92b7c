package com.obmeren.shanxidianli.options.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmeren.shanxidianli.R;

import java.util.List;

/**
 * Personal centre menu: each row shows its text with the icon PersonalFragment.icons holds for
 * that position.
 */
public class PersonalMenuAdapter extends BaseAdapter
{

    private LayoutInflater inflater;

    private List<String> data;

    public PersonalMenuAdapter(Context context, List<String> data)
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
    public String getItem(int position)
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
            convertView = inflater.inflate(R.layout.item_personal_menu, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.item_personal_menu_text);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(getItem(position));
        holder.text.setCompoundDrawablesWithIntrinsicBounds(PersonalFragment.icons[position], 0, 0, 0);
        return convertView;
    }

    private class ViewHolder
    {
        public TextView text;
    }

}
