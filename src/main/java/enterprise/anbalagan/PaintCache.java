/*
 * Gives SoftReferenceThreadLocal a null initial Paint, so callers must handle null.
 */
package enterprise.anbalagan;

import android.graphics.Paint;

class PaintCache extends SoftReferenceThreadLocal<Paint> {
    @Override
    protected Paint initialValue() {
        return null;
    }
}
