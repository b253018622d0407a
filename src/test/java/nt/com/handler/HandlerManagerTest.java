/*
 * Tests that the handler manager runs its configured before and after handlers in order on one
 * shared context, and that handlers added in code run after them. Some checks build a manager in
 * the test JVM. Others start the demo as a separate JVM from a chosen working directory and
 * compare its printed output. The last test compiles a handler class, packs it into archives in a
 * handler folder, and rewrites handler.xml to choose which class the demo loads.
 */
package nt.com.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.Test;

public class HandlerManagerTest {

    /**
     * Starts the demo in its own JVM, as a user does, from the given working directory;
     * returns what it printed on stdout and stderr.
     */
    private static String runDemo(File dir) throws Exception {
        // The absolute path keeps the output file under this project's target folder whatever
        // working directory the child gets, and each run overwrites it.
        File out = new File("target", "demo-out.txt").getAbsoluteFile();
        // The child runs on the same JRE and class path as the tests. Stderr is merged in, so an
        // exception trace becomes part of the returned text.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "nt.com.handler.demo.test")
                .directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        // Waiting for the child to exit ensures the output file is complete before it is read.
        process.waitFor();
        return new String(Files.readAllBytes(out.toPath()), "UTF-8");
    }

    private static void pack(File file, File classes, String name) throws Exception {
        // Closing the jar through try-with-resources finishes the archive before the demo opens
        // it. The single entry sits at the root because the compiled class has no package.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file))) {
            jar.putNextEntry(new ZipEntry(name + ".class"));
            jar.write(Files.readAllBytes(new File(classes, name + ".class").toPath()));
        }
    }

    @Test
    public void demoPrintsStartThenOver() throws Exception {
        // %n expands to the platform line separator, so the expected text matches on any OS.
        assertEquals(String.format("start%nover%n"), runDemo(new File(".")));
    }

    @Test
    public void configuredHandlersRunInOrderOnSharedContext() throws Exception {
        HandlerManager hm = new HandlerManager();
        HandlerContext context = hm.getContext();
        // A newly built manager already holds the configured handlers: one before handler and one
        // after handler.
        assertEquals(1, context.getBeforeHandlerList().size());
        assertTrue(context.getBeforeHandlerList().get(0) instanceof DemoBeforeHandler);
        assertEquals(1, context.getAfterHandlerList().size());
        assertTrue(context.getAfterHandlerList().get(0) instanceof DemoAfterHandler);
        // one-phase handlers placed in the other phase leave the object alone
        hm.addBeforeHandler(new DemoAfterHandler());
        hm.addAfterHandler(new DemoBeforeHandler());
        context.setObject("start");
        // The context from getContext is the one the manager uses, so "start" set on it is what
        // the before phase turns into "over".
        assertEquals("over", hm.before());
        // The after phase starts from the "over" left by the before phase.
        assertEquals("over", hm.after());
    }

    @Test
    public void addedHandlersRunAfterConfiguredOnes() throws Exception {
        HandlerManager hm = new HandlerManager();
        HandlerContext context = new HandlerContext();
        context.setObject("start");
        // After the context is replaced, the configured handlers still run. The "over" prefix
        // comes from them, and the handlers added below run after them.
        hm.setContext(context);
        hm.addBeforeHandler(new DefaultBeforeHandler() {
            @Override
            public void before(HandlerContext hc) {
                hc.setObject(hc.getObject() + "+before");
            }
        });
        hm.addAfterHandler(new DefaultAfterHandler() {
            @Override
            public void after(HandlerContext hc) {
                hc.setObject(hc.getObject() + "+after");
            }
        });
        // Trace: "start" becomes "over" in the configured handler, then the added handler appends
        // "+before".
        assertEquals("over+before", hm.before());
        assertEquals("over+before+after", hm.after());
    }

    @Test
    public void customHandlersLoadFromJarsInHandlerFolder() throws Exception {
        File dir = new File("target", "custom").getAbsoluteFile();
        File handlerDir = new File(dir, "handler");
        handlerDir.mkdirs();
        // kept off the working directory, which an empty class path entry puts on the class path
        File classes = new File(dir, "classes");
        File src = new File(dir, "JarHandler.java");
        Files.write(src.toPath(), ("public class JarHandler extends nt.com.handler.DefaultBeforeHandler {"
                + " public void before(nt.com.handler.HandlerContext c) { c.setObject(c.getObject() + \"+jar\"); } }"
                + " class ZipHandler extends JarHandler {}")
                .getBytes("UTF-8"));
        // A result of 0 means javac succeeded. target/classes lets it resolve
        // DefaultBeforeHandler, and it writes both JarHandler.class and ZipHandler.class.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", "target/classes", "-d", classes.getPath(), src.getPath()));
        pack(new File(handlerDir, "custom.jar"), classes, "JarHandler");
        // not a jar, so ignored: its class cannot be loaded
        pack(new File(handlerDir, "custom.zip"), classes, "ZipHandler");
        File xml = new File(handlerDir, "handler.xml");
        String config = "<handlers><before><handler>%s</handler></before><after/></handlers>";

        Files.write(xml.toPath(), String.format(config, "JarHandler").getBytes("UTF-8"));
        assertEquals(String.format("start%nover+jar%n"), runDemo(dir));

        Files.write(xml.toPath(), String.format(config, "ZipHandler").getBytes("UTF-8"));
        // ZipHandler exists only inside the .zip, so loading it fails and the demo prints the
        // exception instead.
        assertTrue(runDemo(dir).startsWith("java.lang.ClassNotFoundException: ZipHandler"));
    }
}
