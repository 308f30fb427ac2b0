/*
 * Three states of the download screen: normal progress, awaiting retry, canceling.
 */
package unnamed;

public enum DownloadState {
	
	STATE_NORMAL,
	STATE_RETRY,
	STATE_CANCELING
}
