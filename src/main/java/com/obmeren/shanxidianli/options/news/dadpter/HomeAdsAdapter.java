/*
 * Shows a list of HomeAds items as image-only rows. getView inflates a row or reuses one through
 * its ViewHolder tag, then points the row's ScaleNetworkImageView at the ad's image URL. Volley's
 * ImageLoader fetches the image through the application's request queue and the LruImageCache,
 * showing the default drawable while loading or on failure.
 */
package com.obmeren.shanxidianli.options.news.dadpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.news.HomeAds;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.utils.LruImageCache;
import com.obmeren.shanxidianli.view.ScaleNetworkImageView;

import java.util.List;

import org.apache.commons.lang3.math.Fraction;

public class HomeAdsAdapter extends BaseAdapter
{

	private List<HomeAds> list;

	private Context context;

	private ImageLoader imageLoader;

	public HomeAdsAdapter(List<HomeAds> list, Context context)
	{
		super();
		this.list = list;
		// The loader is built once per adapter from the application client's request queue, so all
		// rows share one queue and one cache for their image requests.
		imageLoader = new ImageLoader(MobileApplication.getInstance().clientTask.getRequestQueue(), LruImageCache.instance());
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// The list must be non-null; its size is the row count.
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

	/**
	 * Rows are inflated with a null root, which lint flags; the annotation silences that warning.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_home_ads, null);
			holder = new ViewHolder();
			holder.item_ads_img = (ScaleNetworkImageView) convertView.findViewById(R.id.item_ads_img);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Placeholder, error image and scale are set on each bind although they never differ
		// between ads; only the URL changes per row.
		holder.item_ads_img.setDefaultImageResId(R.drawable.news_list_item_default);
		holder.item_ads_img.setErrorImageResId(R.drawable.news_list_item_default);
		// The ratio 166/1080, about 0.154, is handed to the view.
		holder.item_ads_img.setScale(Fraction.getFraction(166, 1080));
		// The URL is RequestURL.HTTP followed by the ad's image path. Setting it on a recycled
		// view replaces the request of the ad the row showed before.
		holder.item_ads_img.setImageUrl(RequestURL.HTTP + list.get(position).getImage(), imageLoader);
		return convertView;
	}

	class ViewHolder
	{

		ScaleNetworkImageView item_ads_img;

	}

}
