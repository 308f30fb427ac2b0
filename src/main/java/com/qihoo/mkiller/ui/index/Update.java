/*
 * Public class in the index UI package that declares no fields or methods.
 */
package com.qihoo.mkiller.ui.index;

public class Update {
}
