package imageaware;

import android.widget.ImageView;

/**
 * View target for an ImageView.
 */
public class ImageViewAware extends ViewAware {

    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }
}
