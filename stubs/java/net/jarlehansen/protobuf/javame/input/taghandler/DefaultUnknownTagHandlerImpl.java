/*
 * Stand-in for net.jarlehansen.protobuf.javame (see ../../AbstractOutputWriter): the handler the
 * message classes start with.
 */
package net.jarlehansen.protobuf.javame.input.taghandler;

public final class DefaultUnknownTagHandlerImpl implements UnknownTagHandler {
    private static final DefaultUnknownTagHandlerImpl INSTANCE = new DefaultUnknownTagHandlerImpl();

    private DefaultUnknownTagHandlerImpl() {
    }

    public static UnknownTagHandler newInstance() {
        return INSTANCE;
    }
}
