/*
 * Demo run that loads both configurations, hands "start" to the handlers, then runs the before and
 * after phases in turn.
 */
package nt.com.handler.demo;

import java.net.MalformedURLException;

import nt.com.handler.HandlerManager;

import org.dom4j.DocumentException;

public class test {
    public static void main(String[] args) {

        //demo
        String msg = "start";
        try {

            HandlerManager hm = new HandlerManager();
            // Called ahead of both phases so the handlers receive msg instead of null.
            hm.loadCustomHandler(msg);
            hm.before();
            hm.after();

        } catch (InstantiationException |IllegalAccessException |ClassNotFoundException |DocumentException |MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
