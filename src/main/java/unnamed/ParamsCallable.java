package unnamed;

import java.util.concurrent.Callable;

/**
 * 实现Callable接口，为了有返回结果。
 */
abstract class ParamsCallable implements Callable {
    /**
     * Untyped argument array carried for subclasses of this Callable.
     */
    Object[] params;
}
