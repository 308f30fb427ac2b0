/*
 * Payload for a process-kill progress message: the percentage done and the path just checked.
 */
package unnamed;

public class ProgressUpdate {
  public int progress;
  
  public String path;
  
  ProgressUpdate() {
  }
}
