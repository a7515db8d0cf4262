package image.listener;

import android.graphics.Bitmap;
import android.view.View;

import listener.ImageListener;

/**
 * Listener that does nothing; subclasses override what they need.
 */
public class ImageLoadAdapter implements ImageListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
