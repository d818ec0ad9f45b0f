/*
 * Single-method listener that receives an Alarm instance.
 */
package enterprise.anbalagan;

interface OnAlarmListener {
    void onAlarm(Alarm a);
}
