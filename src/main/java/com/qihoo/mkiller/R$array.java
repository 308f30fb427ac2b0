/*
 * Maps the one array resource name to its ID, under type byte 0x0a.
 */
package com.qihoo.mkiller;

public final class R$array {
	
	public static final int percent_numbers                          = 0x7f0a0000;
}
