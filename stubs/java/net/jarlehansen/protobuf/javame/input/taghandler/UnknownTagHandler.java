/*
 * Stand-in for net.jarlehansen.protobuf.javame (see ../../AbstractOutputWriter): the type of the
 * unknown-tag handler each message class keeps and hands to its InputReader. The messages skip
 * unknown fields themselves, so it has no members.
 */
package net.jarlehansen.protobuf.javame.input.taghandler;

public interface UnknownTagHandler {
}
