/*
 * Builds ordered before and after handler chains from XML files and runs them over one shared
 * context object. The constructor loads the classes named in the classpath resource handler.xml.
 * loadCustomHandler then appends the classes named in handler/handler.xml, loaded through the jars
 * in the handler folder, and stores the object to process. The before and after methods walk their
 * chain in list order and return whatever object the context holds at the end.
 */
package nt.com.handler;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * @description:
 * 拦截器管理器
 **/
public class HandlerManager {
    /**
     * 本地前置执行的handler
     */
    private List<Handler> beforeHandlerList = new ArrayList<>();
    /**
     * 本地后置执行的handler
     */
    private List<Handler> afterHandlerList = new ArrayList<>();

    /**
     * The before and after methods iterate this manager's own lists, not the context's, so a
     * context installed through setContext supplies only the object.
     */
    private HandlerContext context = new HandlerContext();

    /**
     * 加载本地拦截器
     * @throws DocumentException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     */
    public HandlerManager() throws  DocumentException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        //获得文档流
        SAXReader reader =new SAXReader();
        // The root must have both before and after children, each holding elements whose text is a
        // fully qualified class name; if either child is missing, element returns null and the
        // elements call below throws.
        Document document = reader.read(this.getClass().getResourceAsStream("/nt/com/handler/handler.xml"));
        //获得根节点
        Element root = document.getRootElement();
        //获得节点
        Element beforeEle = root.element("before");
        Element afterEle = root.element("after");
        //获得before节点里面的的子节点
        List<Element> beforeElementList = beforeEle.elements();
        List<Element> afterElementList = afterEle.elements();
        // Document order becomes run order; each class needs an accessible no-argument constructor
        // and must implement Handler, or the cast fails.
        for (Element ele : beforeElementList){
            //获得具体配置信息，是包名与类名
            Handler handler =(Handler) Class.forName(ele.getText()).newInstance();
            //加到内部
            beforeHandlerList.add(handler);
        }
        for (Element ele : afterElementList){
            //获得具体配置信息，是包名与类名
            Handler handler =(Handler) Class.forName(ele.getText()).newInstance();
            //加到内部
            afterHandlerList.add(handler);
        }
        //设置到上下文中
        context.setBeforeHandlerList(beforeHandlerList);
        context.setAfterHandlerList(afterHandlerList);

    }

    /**
     * 从handler目录下的jar包加载自定义拦截器
     * @param object
     * @throws DocumentException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws MalformedURLException
     */
    public void loadCustomHandler(Object object) throws DocumentException, InstantiationException, IllegalAccessException, ClassNotFoundException, MalformedURLException {
        // 扫描handler文件下面的jar包，获取里面的拦截器
        File[] files = new File("handler").listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                // The text after the last dot is the extension, so "a.jar" gives "jar"; a name
                // with no dot gives -1 + 1 = 0, so the whole name is compared and a file named
                // just "jar" also passes.
                String exName = name.substring(name.lastIndexOf('.') + 1, name.length());
                if (exName.equals("jar")) return true;
                return false;
            }
        });

        // 扫描jar包
        // Requires a "handler" directory under the working directory, otherwise listFiles returns
        // null.
        URL[] urls = new URL[files.length];
        // One URL per jar; the loader also delegates to its parent, so classes already on the
        // classpath resolve even when no jar exists.
        for (int i = 0; i < files.length; i++) {
            urls[i] = files[i].toURI().toURL();
        }
        // 循环urls,加载到URLClassLoader中
        URLClassLoader loader = new URLClassLoader(urls);
        //获得文档流
        SAXReader reader =new SAXReader();
        // Resolved against the working directory and read with the same before/after layout as the
        // classpath file.
        Document document = reader.read(new File("handler/handler.xml"));
        //获得根节点
        Element root = document.getRootElement();
        //获得节点
        Element beforeEle = root.element("before");
        Element afterEle = root.element("after");
        //获得before节点里面的的子节点
        List<Element> beforeElementList = beforeEle.elements();
        List<Element> afterElementList = afterEle.elements();
        // Custom handlers go after those loaded in the constructor, so those run first; each call
        // appends the configured classes again.
        for (Element ele : beforeElementList){
            //获得具体配置信息，是包名与类名
            Handler handler =(Handler) loader.loadClass(ele.getText()).newInstance();
            //加到内部
            beforeHandlerList.add(handler);
        }
        for (Element ele : afterElementList){
            //获得具体配置信息，是包名与类名
            Handler handler =(Handler) loader.loadClass(ele.getText()).newInstance();
            //加到内部
            afterHandlerList.add(handler);
        }
        //设置到上下文中
        // The object is set only here; without this call handlers receive null.
        context.setObject(object);
        context.setBeforeHandlerList(beforeHandlerList);
        context.setAfterHandlerList(afterHandlerList);
    }

    /**
     * Each handler may replace the object; with DemoBeforeHandler in the chain, "start" is printed
     * and "over" is returned.
     */
    public Object before(){
        //最终前置执行逻辑
        for (Handler handler : beforeHandlerList){
            handler.before(context);
        }
        return context.getObject();
    }
    /**
     * Called after before, it starts from the object the before phase left.
     */
    public Object after(){
        //最终后置执行逻辑
        for (Handler handler : afterHandlerList){
            handler.after(context);
        }
        return context.getObject();
    }

    public void addBeforeHandler(Handler handler){
        beforeHandlerList.add(handler);
    }

    public void addAfterHandler(Handler handler){
        afterHandlerList.add(handler);
    }

    public HandlerContext getContext() {
        return context;
    }

    public void setContext(HandlerContext context) {
        this.context = context;
    }
}
