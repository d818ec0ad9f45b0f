/*
 * Gives SoftReferenceThreadLocal a new empty Canvas as its initial value.
 */
package enterprise.anbalagan;

import android.graphics.Canvas;

class CanvasCache extends SoftReferenceThreadLocal<Canvas> {
    @Override
    protected Canvas initialValue() {
        return new Canvas();
    }
}
