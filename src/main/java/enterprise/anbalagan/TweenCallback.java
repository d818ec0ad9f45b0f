/*
 * Receives notice of a tween's start and finish, and of each from-to value change.
 */
package enterprise.anbalagan;

interface TweenCallback {
    void onTweenValueChanged(float from, float to);
    void onTweenStarted();
    void onTweenFinished();
}
