/*
 * Gives SoftReferenceThreadLocal a fresh BitmapFactory.Options as its initial value, so callers
 * get a usable instance.
 */
package enterprise.anbalagan;

import android.graphics.BitmapFactory;

class BitmapFactoryOptionsCache extends SoftReferenceThreadLocal<BitmapFactory.Options> {
    @Override
    protected BitmapFactory.Options initialValue() {
        return new BitmapFactory.Options();
    }
}
