// Stand-in for the CarouselView library (com.synnapps.carouselview), of which no release is
// served: the callback that fills a page's image.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
