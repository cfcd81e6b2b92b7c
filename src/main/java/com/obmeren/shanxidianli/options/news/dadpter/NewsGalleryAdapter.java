/*
 * Supplies one NetworkImageView per Article for a gallery-style view. getView reuses a row through
 * its ViewHolder tag, resets the placeholder and error drawables, and sets the URL built from
 * RequestURL.HTTP and the article's image path. Volley's ImageLoader then loads it through the
 * application's shared request queue and LruImageCache.
 */
package com.obmeren.shanxidianli.options.news.dadpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.news.Article;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.utils.LruImageCache;

import java.util.List;

public class NewsGalleryAdapter extends BaseAdapter
{

    private LayoutInflater inflater;

    private List<Article> data;

    private Context context;

    private ImageLoader imageLoader;

    public NewsGalleryAdapter(Context context, List<Article> data)
    {
        this.context = context;
        // The inflater is looked up once here instead of on each getView call.
        this.inflater = LayoutInflater.from(this.context);
        this.data = data;
        // One loader per adapter, backed by the application client's request queue, so every
        // item's image goes through the same queue and cache.
        this.imageLoader =
                new ImageLoader(MobileApplication.getInstance().clientTask.getRequestQueue(),
                        LruImageCache.instance());

    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Article getItem(int position)
    {
        // Returns Article rather than Object, so getView reads the item without a cast.
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView =
                    inflater.inflate(R.layout.general_networkimageview, parent, false);
            holder.pic = (NetworkImageView) convertView.findViewById(R.id.general_NetWorkImageView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
    	// The gallery default drawable shows until the image arrives and stays if loading fails.
    	holder.pic.setDefaultImageResId(R.drawable.gallery_default);
    	holder.pic.setErrorImageResId(R.drawable.gallery_default);

        Article newsItem = getItem(position);
        String url=RequestURL.HTTP + newsItem.getImage();
        // On a recycled view this replaces the request for the item the view showed before.
        holder.pic.setImageUrl(url, this.imageLoader);

        return convertView;
    }

    private class ViewHolder
    {

        public NetworkImageView pic;
    }

}
