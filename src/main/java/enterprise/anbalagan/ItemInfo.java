package enterprise.anbalagan;

/**
 * Base of an item that the launcher places on its screens.
 */
class ItemInfo {
}
