/*
 * Supplies the pages of a swipeable slideshow, one for each SlideShow entry in the list given to
 * the constructor. For each page, instantiateItem inflates the slide layout and loads the
 * thumbnail through the shared Universal Image Loader instance. It also shows the bold title and
 * sets a click that opens NewsViewActivity with the entry converted to News. The inflated view
 * itself is the page key, which both isViewFromObject and destroyItem rely on.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.NewsViewActivity;
import lk.bhasha.parliament.model.News;
import lk.bhasha.parliament.model.SlideShow;
import lk.bhasha.parliament.views.ImageViewPlusPlusPlus;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class SlideShowAdapter extends PagerAdapter {
    private List<SlideShow> slideShows;
    private ImageLoader imageLoader;
    private Context mContext;
    private SettRenderingEngine settRenderingEngine;

    public SlideShowAdapter(Context context, List<SlideShow> slideShows) {
        this.slideShows = slideShows;
        imageLoader = ImageLoader.getInstance();
        mContext = context;
        settRenderingEngine = new SettRenderingEngine(context);
    }

    @Override
    public int getCount() {
        // The count is read from the list on every call, so the pager sees the list's current
        // size.
        return slideShows.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough to
        // match a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.component_slideshow, container, false);

        ImageViewPlusPlusPlus imageView = (ImageViewPlusPlusPlus) viewLayout.findViewById(R.id.img_slideshowImage);
        TextViewPlus txt_title = (TextViewPlus) viewLayout.findViewById(R.id.txt_title);

        // A new configuration is built for each page, using a weak memory cache and keeping only
        // one size of each image in memory.
        ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(viewLayout.getContext())
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .build();

        // The loading, empty-URI and failed-load states all show the same default drawable.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .showImageOnLoading(ContextCompat.getDrawable(mContext, R.drawable.default_image))
                .showImageForEmptyUri(ContextCompat.getDrawable(mContext, R.drawable.default_image))
                .showImageOnFail(ContextCompat.getDrawable(mContext, R.drawable.default_image))
                .build();

        // An empty thumb URL skips both the image load and the title, so the image and title views
        // stay as they were inflated.
        if (!slideShows.get(position).getThumb().equals("") && imageLoader != null) {
            try {
                imageLoader.init(imageConfig);
                imageLoader.displayImage(slideShows.get(position).getThumb(), imageView, options);
                txt_title.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(slideShows.get(position).getTitle()) + "</b>"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        viewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The captured position is looked up again when the click happens, so the entry
                // opened is whichever one sits at that index then. The receiving activity reads it
                // under the "news" key.
                Intent intent = new Intent(mContext, NewsViewActivity.class);
                Bundle bundle = new Bundle();
                News news = slideShows.get(position).toNews();
                bundle.putSerializable("news", news);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes that the root view of the slide layout is a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
