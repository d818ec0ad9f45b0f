package enterprise.anbalagan;

/**
 * Something that can receive a dragged item.
 */
public interface DropTarget {
    /**
     * What is being dragged, handed to the drag source when the drag ends.
     */
    class DragObject {
    }
}
