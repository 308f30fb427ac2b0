/*
 * Payload for a scan progress message: a percentage plus the ScanEntry just checked, which may be
 * null.
 */
package unnamed;

public class ScanProgressMessage {
  public int progress;
  ScanEntry entry;
  
  ScanProgressMessage() {
  }
}
