/*
 * Builds a row of TextView tabs from a ViewPager's adapter inside a horizontal scroll view and
 * draws a coloured bar under the selected tab. setViewPager creates the tabs, sends tab clicks to
 * setCurrentItem and sends page changes back into the selected index. The strip's dispatchDraw
 * reads that index when it redraws. setDistributeEvenly only affects tabs built by a later
 * setViewPager call, because the layout params are chosen there.
 */
package org.torbeza.fly2spot.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab strip for a ViewPager: one tab per page, titled by the adapter's page titles. A tab tap
 * shows its page, and the indicator under the tabs follows the page shown.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The scroll view's only child; its own dispatchDraw paints the indicator after the tabs, so
     * the bar sits on top of them.
     */
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    /**
     * Tab i gets indicatorColors[i % length], so {RED, BLUE} over three tabs gives red, blue, red.
     */
    private int[] indicatorColors = {Color.WHITE};
    private boolean distributeEvenly;
    /**
     * Index of the page shown. setViewPager and onPageSelected write it, and the strip's drawing
     * reads it.
     */
    private int selected;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the strip to the full width, so evenly distributed tabs of weight 1 fill the
        // view instead of collapsing.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // getChildAt gives null when selected is past the children, for example before
                // setViewPager has added tabs, and then no bar is drawn.
                View tab = getChildAt(selected);
                if (tab != null) {
                    indicatorPaint.setColor(indicatorColors[selected % indicatorColors.length]);
                    // The bar is 3dp tall at the strip's bottom edge; at density 2 with a 96 px
                    // strip it spans y 90 to 96 under the tab's left and right edges.
                    canvas.drawRect(tab.getLeft(), getHeight() - 3 * getResources().getDisplayMetrics().density, tab.getRight(), getHeight(), indicatorPaint);
                }
            }
        };
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        // Redraws the strip so the new colours show without waiting for a page change.
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(final ViewPager viewPager) {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 8dp of horizontal padding per tab, converted to pixels; density 1.5 gives 12 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, 0, padding, 0);
            // A final copy is needed for the anonymous listener to capture the loop index.
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 splits the strip's width equally among the tabs; otherwise
            // each tab is only as wide as its title.
            tabStrip.addView(tab, distributeEvenly ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Starts the indicator on the pager's current page, because no page-change event fires for
        // it.
        selected = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = position;
                tabStrip.invalidate();
                // Scrolls so the selected tab's left edge lines up with the view's left edge,
                // keeping off-screen tabs reachable.
                smoothScrollTo(tabStrip.getChildAt(position).getLeft(), 0);
            }
        });
    }
}
