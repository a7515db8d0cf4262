package imageaware;

import android.view.View;

import io.cache.ImageAware;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so a pending load does not keep a closed screen alive.
 */
public abstract class ViewAware implements ImageAware {
    public final Reference<View> viewReference;

    public ViewAware(View view) {
        this.viewReference = new WeakReference<>(view);
    }
}
