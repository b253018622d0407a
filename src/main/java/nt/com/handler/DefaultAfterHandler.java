/*
 * Supplies an empty before, so subclasses only implement after.
 */
package nt.com.handler;

/**
 * @description:
 * 默认实现类，代表了after有作用，而before不起作用
 **/
public abstract class DefaultAfterHandler implements Handler {
    @Override
    public void before(HandlerContext hc) {

    }
}
