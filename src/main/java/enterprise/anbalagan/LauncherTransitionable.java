package enterprise.anbalagan;

import android.view.View;

/**
 * Implement this interface to handle Launcher transitions for a view. For example, we might
 * want to hide the view when transitioning from All Apps to Workspace, and slide in/out
 * certain elements.
 *
 */
interface LauncherTransitionable {
    View getContent();

    /* Callbacks */
    void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace);
    void onLauncherTransitionStart(Launcher l, boolean animated, boolean toWorkspace);
    /**
     * Called with progress t between the Start and End callbacks; Prepare comes before Start.
     */
    void onLauncherTransitionStep(Launcher l, float t);
    void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace);
}
