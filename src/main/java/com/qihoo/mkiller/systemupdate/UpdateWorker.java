/*
 * Declares an empty public class with no fields or methods.
 */
package com.qihoo.mkiller.systemupdate;

public class UpdateWorker {
}
