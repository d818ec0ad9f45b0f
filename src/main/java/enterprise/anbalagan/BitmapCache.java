/*
 * Gives SoftReferenceThreadLocal a null initial Bitmap, so callers must handle null.
 */
package enterprise.anbalagan;

import android.graphics.Bitmap;

class BitmapCache extends SoftReferenceThreadLocal<Bitmap> {
    @Override
    protected Bitmap initialValue() {
        return null;
    }
}
