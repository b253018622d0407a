/*
 * Two-phase hook contract in which each phase gets the shared context, whose object a handler may
 * read or replace.
 */
package nt.com.handler;

public interface Handler {
 public  void before(HandlerContext context);
 public  void after(HandlerContext context);
}
