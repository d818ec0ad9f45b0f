package enterprise.anbalagan;

import android.view.View;

public interface DragSource {
    /**
     * Called after a drag is finished.
     *
     * @param success indicates that the drop target accepted the drop.
     * @param isFlingToDelete true if the drag was flung to delete
     */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean isFlingToDelete);

    /**
     * Notified once a fling-to-delete gesture has finished; pairs with supportsFlingToDelete.
     */
    void onFlingToDeleteCompleted();

    /**
     * Check whether fling to delete should be supported.
     */
    boolean supportsFlingToDelete();
}
