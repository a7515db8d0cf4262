/*
 * Sets a decoded bitmap into the ImageView that a view wrapper holds, but only on the main thread.
 * Called from any other thread, it leaves the view untouched and logs a warning.
 */
package image.display;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import imageaware.ViewAware;
import imageaware.ImageViewAware;
import app.error.ExceptionHandler;

public final class BitmapViewDisplayer implements Displayer {

    public final void display(Bitmap bitmap, ViewAware viewAware) {
        // Precondition: viewAware must be an ImageViewAware; any other type throws
        // ClassCastException here.
        ImageViewAware imageViewAware = (ImageViewAware) viewAware;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = imageViewAware.viewReference.get();
            // A null referenced view is skipped, and the method still returns without logging.
            if (view != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
            return;
        }
        ExceptionHandler.log(Log.WARN, null, "Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
    }
}
