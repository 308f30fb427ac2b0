/*
 * Stand-in for net.jarlehansen.protobuf.javame (see AbstractOutputWriter): thrown by a builder
 * when a required field was never set.
 */
package net.jarlehansen.protobuf.javame;

public class UninitializedMessageException extends RuntimeException {
    public UninitializedMessageException(String message) {
        super(message);
    }
}
