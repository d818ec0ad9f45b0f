package enterprise.anbalagan;

/**
 * A timed event that is handed to its OnAlarmListener.
 */
class Alarm {
}
