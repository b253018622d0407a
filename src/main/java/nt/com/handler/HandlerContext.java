/*
 * Mutable holder passed to every handler, carrying the object being processed and the before and
 * after lists, each stored as given with no copying or checks.
 */
package nt.com.handler;

import java.util.List;

/**
 * @description:
 * 上下文信息，拦截器的配置和需要进行拦截的对象
 **/
public class HandlerContext {
    /**
     * Null until set; a handler may replace it, and the next handler or phase sees the
     * replacement.
     */
    private Object object;

    private List<Handler> beforeHandlerList;

    private List<Handler> afterHandlerList;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public List<Handler> getBeforeHandlerList() {
        return beforeHandlerList;
    }

    public void setBeforeHandlerList(List<Handler> beforeHandlerList) {
        this.beforeHandlerList = beforeHandlerList;
    }

    public List<Handler> getAfterHandlerList() {
        return afterHandlerList;
    }

    public void setAfterHandlerList(List<Handler> afterHandlerList) {
        this.afterHandlerList = afterHandlerList;
    }
}
