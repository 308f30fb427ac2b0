/*
 * Three states of the unpack check: normal, checksum failure, canceling.
 */
package unnamed;

public enum CheckState {

	STATE_NORMAL,
	STATE_MD5_ERROR,
	STATE_CANCELING
}
