/*
 * Fills the personal centre menu: the base ArrayAdapter inflates each row and sets its string,
 * then getView puts the icon for that position on the row's left.
 */
package com.obmeren.shanxidianli.options.personal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmeren.shanxidianli.R;

import java.util.List;

/**
 * Personal centre menu: each row shows its text with the icon PersonalFragment.icons holds for
 * that position.
 */
public class PersonalMenuAdapter extends ArrayAdapter<String>
{
    public PersonalMenuAdapter(Context context, List<String> data)
    {
        super(context, R.layout.item_personal_menu, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The row layout is a bare TextView, so the cast holds; the list must be no longer than
        // icons, or indexing by position throws.
        TextView text = (TextView) super.getView(position, convertView, parent);
        text.setCompoundDrawablesWithIntrinsicBounds(PersonalFragment.icons[position], 0, 0, 0);
        return text;
    }
}
