/*
 * Shows a list of News items in a RecyclerView and opens NewsViewActivity for the tapped item.
 * Each row has a thumbnail, a rendered title and a date formatted for the current language. The
 * constructor prepares the image display options. onCreateViewHolder sets up the shared
 * ImageLoader singleton if needed and stores the Context and rendering engine that
 * onBindViewHolder relies on. Binding therefore depends on at least one holder having been created
 * first, which RecyclerView does before it binds any row.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.NewsViewActivity;
import lk.bhasha.parliament.model.News;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class NewsRowAdapter extends RecyclerView.Adapter<NewsRowAdapter.NewsRowViewHolder> {

    private Context context;
    /**
     * The backing list is held by reference, and both getItemCount and binding read it directly.
     */
    private List<News> newses;
    private SettRenderingEngine renderingEngine;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public NewsRowAdapter(List<News> newses) {
        this.newses = newses;
        // A row with an empty thumbnail URL or a failed download shows the launcher icon. Images
        // go into the memory and disk caches and are drawn unscaled in 32-bit ARGB colour.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public NewsRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_news_row, null);
        // Each new holder replaces the engine and the context with ones taken from the current
        // parent, so every bind uses the most recently created pair.
        renderingEngine = new SettRenderingEngine(parent.getContext());
        context = itemView.getContext();
        // The ImageLoader is a process-wide singleton, so only the first holder created while it
        // is uninitialised configures it. That setup uses a weak-reference memory cache, ten
        // loader threads and one cached size per image. Later holders reuse it unchanged.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration
                    .Builder(parent.getContext())
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build();
            imageLoader.init(imageConfig);
        }
        return new NewsRowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewsRowViewHolder holder, int position) {
        try {
            News news = newses.get(position);
            holder.txtNewsTitle.setText(renderingEngine.getSettString(news.getTitle()));
            // A null date sets an empty string, so a recycled row does not keep the previous
            // item's date. Otherwise the date is formatted with the pattern AppHandler gives for
            // the current language.
            holder.txtNewsDate.setText(news.getDate() == null ? "" : TimeFormatter.getFormattedDate(AppHandler.getDateFormatForlanuage(context), news
                    .getDate()));
            imageLoader.displayImage(news.getThumb(), holder.imgNewsImage, options);
            // The bound News is stored as the row's tag and read back in onClick. A click
            // therefore opens whichever item is bound to the row at that moment, even after the
            // row has been recycled.
            holder.itemView.setTag(news);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent newsViewIntent = new Intent(context, NewsViewActivity.class);
                    Bundle bundle = new Bundle();
                    // Passing the item to putSerializable requires News to be Serializable.
                    // NewsViewActivity receives it under the key "news".
                    bundle.putSerializable("news", (News) view.getTag());
                    newsViewIntent.putExtras(bundle);
                    context.startActivity(newsViewIntent);
                }
            });
        } catch (Exception e) {
            // Any failure while binding is only printed, and the row keeps whatever fields were
            // set before the exception.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return newses.size();
    }

    /**
     * Looks up the three row views once per holder, so binding does not repeat findViewById.
     */
    public class NewsRowViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgNewsImage;
        private TextViewPlus txtNewsTitle;
        private TextView txtNewsDate;


        public NewsRowViewHolder(View itemView) {
            super(itemView);
            imgNewsImage = (ImageView) itemView.findViewById(R.id.imgNewsImage);
            txtNewsTitle = (TextViewPlus) itemView.findViewById(R.id.txtNewsTitle);
            txtNewsDate = (TextView) itemView.findViewById(R.id.txtNewsDate);
        }
    }
}
