/*
 * Binds Article items to news rows showing title, update date, description, a hidden hit count and
 * a scaled thumbnail. getView inflates a row or takes the recycled one, and the private ViewHolder
 * does all view work. Its constructor looks up the views once and fixes the per-view image
 * settings. build then fills them from one article on every bind. Thumbnails load through Volley's
 * ImageLoader, built once per adapter from the application's request queue and LruImageCache.
 */
package com.obmeren.shanxidianli.options.news.dadpter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.news.Article;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.utils.LruImageCache;
import com.obmeren.shanxidianli.view.ScaleNetworkImageView;

import java.util.List;

import org.apache.commons.lang3.math.Fraction;

public class NewsItemAdapter extends BaseAdapter
{

    private LayoutInflater inflater;

    private List<Article> data;

    private Context context;

    private ImageLoader imageLoader;

    public NewsItemAdapter(Context context, List<Article> data)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        // Shared by all rows, so image requests for every article use one queue and one cache.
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
        // Returns Article directly, which lets getView pass the item to build without a cast.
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
            convertView =
                    inflater.inflate(R.layout.item_news_listview, parent, false);
            // The holder finds its views only once, when the row is first created; reused rows
            // skip these lookups.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind rewrites each field, so nothing from an earlier article stays on a reused
        // row.
        holder.build(getItem(position));

        return convertView;
    }

    private class ViewHolder
    {
        private TextView title, content, time, hits;

        private ScaleNetworkImageView imageView;

        /**
         * Placeholder, error drawable and the 228/320 ratio (about 0.71) are set once here,
         * because they are the same for every article; build only changes text and URL.
         */
        public ViewHolder(View convertView)
        {
            title = (TextView) convertView.findViewById(R.id.news_list_item_title_TextView);
            time = (TextView) convertView.findViewById(R.id.news_list_item_time_TextView);
            hits = (TextView) convertView.findViewById(R.id.news_list_item_hits_TextView);
            content = (TextView) convertView.findViewById(R.id.news_list_item_content_TextView);
            imageView = (ScaleNetworkImageView) convertView.findViewById(R.id.news_list_item_ImageView);
            imageView.setDefaultImageResId(R.drawable.news_list_item_default);
            imageView.setErrorImageResId(R.drawable.news_list_item_default);
            imageView.setScale(Fraction.getFraction(228, 320));
        }

        public void build(Article article)
        {
            title.setText(Html.fromHtml(article.getTitle()));
            // The update date also goes through Html.fromHtml, so it is shown as styled text like
            // the title.
            time.setText(Html.fromHtml(article.getUpdateDate()));
            // content is emptied when the description is null or empty, so a reused row drops
            // the last article's text.
            if(article.getDescription()!=null && !article.getDescription().equals("")){
                content.setText(Html.fromHtml(article.getDescription()));
            } else {
                content.setText("");
            }
            // The hit count is written and then hidden, so it never appears in the row.
            hits.setText(""+article.getHits());
            hits.setVisibility(View.GONE);
            System.out.println("dianjiliang"+article.getHits());
            // The image URL is RequestURL.HTTP followed by the article's image path; this also
            // replaces any request the reused row still had.
            imageView.setImageUrl(RequestURL.HTTP + article.getImage(), imageLoader);
        }
    }

}
