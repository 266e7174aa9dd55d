package lk.bhasha.parliament.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;

import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Tab strip over a ViewPager, drawn by the design library's TabLayout. Each tab shows the
 * adapter's page title through the rendering engine in a TextViewPlus.
 */
public class SlidingTabLayout extends TabLayout {

    /**
     * Implemented by pager adapters that can give a tab an icon glyph ("" for none).
     */
    public interface TabIconProvider {
        String getPageIconResId(int position);
    }

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private TabLayoutOnPageChangeListener tabStripListener;
    private SettRenderingEngine settRenderingEngine;

    // Added to the pager once, so a listener set before or after setViewPager gets the changes.
    private final ViewPager.OnPageChangeListener pageChangeForwarder = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        settRenderingEngine = new SettRenderingEngine(context);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        setTabMode(distributeEvenly ? MODE_FIXED : MODE_SCROLLABLE);
        setTabGravity(GRAVITY_FILL);
    }

    /**
     * Takes colour resource ids; the first one colours the indicator.
     */
    public void setSelectedIndicatorColors(int... colors) {
        setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), colors[0]));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter on every call.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(tabStripListener);
            this.viewPager.removeOnPageChangeListener(pageChangeForwarder);
        }
        clearOnTabSelectedListeners();
        removeAllTabs();
        this.viewPager = viewPager;

        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextViewPlus tabView = new TextViewPlus(getContext());
            tabView.setGravity(Gravity.CENTER);
            if (getTabTextColors() != null) {
                tabView.setTextColor(getTabTextColors());
            }
            tabView.setText(settRenderingEngine.getSettString(String.valueOf(adapter.getPageTitle(i))));
            addTab(newTab().setCustomView(tabView), i == viewPager.getCurrentItem());
        }

        tabStripListener = new TabLayoutOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(tabStripListener);
        viewPager.addOnPageChangeListener(pageChangeForwarder);
        addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }
}
