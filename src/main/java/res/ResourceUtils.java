package res;

import android.content.Context;

public final class ResourceUtils {
    /**
     * Looks a resource up by type ("layout", "id", ...) and name in the app's own package.
     * Returns 0 when no such resource exists.
     */
    public static int getResId(Context context, String defType, String name) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
