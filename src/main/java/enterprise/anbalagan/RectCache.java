/*
 * Gives SoftReferenceThreadLocal a new empty Rect as its initial value.
 */
package enterprise.anbalagan;

import android.graphics.Rect;

class RectCache extends SoftReferenceThreadLocal<Rect> {
    @Override
    protected Rect initialValue() {
        return new Rect();
    }
}
