/*
 * Prints the context's String object, then replaces it with "over" so later handlers and phases
 * see that value.
 */
package nt.com.handler;

public class DemoBeforeHandler extends DefaultBeforeHandler {
    @Override
    public void before(HandlerContext context) {
        String mes =(String) context.getObject();
        System.out.println(mes);
        context.setObject("over");
    }
}
