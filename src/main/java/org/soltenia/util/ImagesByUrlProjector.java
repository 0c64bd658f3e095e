/*
 * Contract for showing the image found at a url in an ImageView.
 */
package org.soltenia.util;

import android.widget.ImageView;

public interface ImagesByUrlProjector {
    void displayImage(String imageUrl, ImageView imageView);
}
