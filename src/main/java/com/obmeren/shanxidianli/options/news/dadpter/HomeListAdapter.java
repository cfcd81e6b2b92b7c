/*
 * Lists Article titles, rendering each from HTML. Each row layout holds two title TextViews, and
 * the isYaowen flag fixed in the constructor decides which one is visible for every row. Both
 * views get the same text, so whichever is shown has it. Rows are recycled through the Viewholder
 * stored in the row's tag.
 */
package com.obmeren.shanxidianli.options.news.dadpter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.pojo.news.Article;

import java.util.List;

public class HomeListAdapter extends BaseAdapter
{

	private List<Article> list;

	private Context context;

	/**
	 * Fixed at construction. True shows the yaowen title view and hides the dongtai one; false
	 * does the reverse, for all rows alike.
	 */
	private boolean isYaowen;

	public HomeListAdapter(Context context, List<Article> list, boolean isYaowen)
	{
		super();
		this.context = context;
		this.list = list;
		this.isYaowen = isYaowen;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Viewholder holder = null;
		if (convertView == null)
		{
			holder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_home_listview, null);
			holder.item_yaowen_home_list_title = (TextView) convertView.findViewById(R.id.item_yaowen_home_list_title);
			holder.item_dongtai_home_list_title = (TextView) convertView
					.findViewById(R.id.item_dongtai_home_list_title);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Viewholder) convertView.getTag();
		}
		// Visibility is reapplied on every bind, not just at inflation, so a row always matches
		// the flag whether it was new or reused.
		if (isYaowen)
		{
			holder.item_yaowen_home_list_title.setVisibility(View.VISIBLE);
			holder.item_dongtai_home_list_title.setVisibility(View.GONE);
		}
		else
		{
			holder.item_yaowen_home_list_title.setVisibility(View.GONE);
			holder.item_dongtai_home_list_title.setVisibility(View.VISIBLE);
		}
		Article news = list.get(position);
		// Html.fromHtml turns markup in the title into styled text; for example, an "&amp;" entity
		// displays as "&".
		holder.item_yaowen_home_list_title.setText(Html.fromHtml(news.getTitle()));
		holder.item_dongtai_home_list_title.setText(Html.fromHtml(news.getTitle()));
		return convertView;
	}

	class Viewholder
	{

		public TextView item_yaowen_home_list_title;

		public TextView item_dongtai_home_list_title;

	}

}
