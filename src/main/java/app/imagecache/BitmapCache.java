package app.imagecache;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Cache of bitmaps keyed by string resource ids; getKeys returns the ids of the stored entries.
 */
public interface BitmapCache {
	/**
	 * Loads a bitmap
	 *
	 * @param resId resource id
	 * @return bitmap resource
	 */
	Bitmap loadBitmap(String resId);
	
	/**
	 * Gets a bitmap
	 *
	 * @param resId resource id
	 * @return bitmap resource
	 */
	Bitmap getBitmap(String resId);
	
	/**
	 * Stores a bitmap
	 *
	 * @param resId resource id
	 * @param b bitmap
	 * @return result of storing
	 */
	boolean putBitmap(String resId, Bitmap b);

	/**
	 * Gets all keys of cached objects
	 *
	 * @return keys of the cache
	 */
	Collection<String> getKeys();

}
