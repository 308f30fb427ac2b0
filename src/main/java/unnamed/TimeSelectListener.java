/*
 * Receives the hour, minute and second chosen in the time picker dialog.
 */
package unnamed;

public interface TimeSelectListener {
  void onTimeSelected(int hour, int minute, int second);
}
