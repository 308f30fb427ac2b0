/*
 * Empty class R; the ID tables are the separate top-level R$-named classes.
 */
package com.qihoo.mkiller;

public final class R {
}
