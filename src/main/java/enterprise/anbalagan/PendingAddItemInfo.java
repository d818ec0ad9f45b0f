package enterprise.anbalagan;

import android.content.ComponentName;

/**
 * Represents an item in the launcher which can gradually be added when it is
 * needed rather than all at once. These are things like Applications, and
 * AppWidgets. Used as a check-pointed way of building up paged content as
 * the user moves along.
 *
 */
class PendingAddItemInfo extends ItemInfo {
    /**
     * Names the component this pending item will add.
     */
    ComponentName componentName;
}
