package listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told by the image loader when an image has been set into its view.
 */
public interface ImageListener {
    /**
     * Called on the main thread after the bitmap was set; view is null when it was already
     * released.
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
