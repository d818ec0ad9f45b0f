package enterprise.anbalagan;

import android.view.View;

/**
 * Interface describing the methods that can be called on a view that between one or more pages.
 *
 */
interface Page {
    void removeAllViewsOnPage();
    void removeViewOnPageAt(int index);

    View getChildOnPageAt(int i);
    int getPageChildCount();

    /**
     * The returned index counts only this page's children.
     */
    int indexOfChildOnPage(View v);
}
