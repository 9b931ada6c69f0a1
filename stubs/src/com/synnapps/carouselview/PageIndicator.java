// Stand-in for the CarouselView library (com.synnapps.carouselview), of which no release is
// served: the page indicator's interface, a page-change listener of the carousel's ViewPager.
package com.synnapps.carouselview;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
