package nt.com.handler;

/**
 * @description:
 * 默认实现类，代表了 before 有作用，而after不起作用
 **/
public abstract class DefaultBeforeHandler implements Handler {
    /**
     * No-op, so subclasses implement only before; the after phase leaves the context unchanged.
     */
    @Override
    public void after(HandlerContext hc) {

    }
}
