/*
 * Prints the context's object during the after phase; the object must be a String or the cast
 * fails.
 */
package nt.com.handler;

public class DemoAfterHandler extends DefaultAfterHandler {
    @Override
    public void after(HandlerContext context) {
        String mes =(String) context.getObject();
        System.out.println(mes);
    }
}
