package enterprise.anbalagan;

/**
 * An interface for views that will automatically scroll themselves when an item
 * being dragged is nearing the edge.
 */
public interface DragScroller {
    public void scrollLeft();
    public void scrollRight();
    public boolean onEnterScrollArea(int x, int y, int direction);
    /**
     * Pairs with onEnterScrollArea when the dragged item leaves the edge area.
     */
    public boolean onExitScrollArea();

}
