package core.traction.server;

import com.bralatix.sdk.CannotInitializeException;
import com.bralatix.sdk.util.log.Debug;

import core.traction.util.bootstrap.RebuildProgressServlet;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import tsi.ClearCachesServlet;
import tsi.admin.ServerAdmin;
import tsi.file.FileServlet;
import tsi.file.webdav.slide.ArchiveServlet;
import tsi.file.webdav.slide.SlideChildrenCache;
import tsi.file.webdav.slide.SlideServlet;
import tsi.http.TsiServletRequest;
import tsi.http.TsiServletResponse;

/**
 * The embedded web server (Jetty): one servlet context whose servlets depend on the mode, on the
 * port of the server data's "port" (8080 when absent; 0 takes a free port).
 */
public final class WebServer {

    public enum ServletsMode {
        NORMAL,
        INDICES_REBUILD
    }

    /**
     * What a server type gives the web server: its servlets' mode, and its work before and after
     * the connectors are bound.
     */
    public interface InitializationParameters {
        ServletsMode getServletsMode();

        void onBeforeBindWebServerConnectors() throws CannotInitializeException;

        void onAfterBindWebServerConnectors() throws CannotInitializeException;
    }

    private static Server server;

    /**
     * Builds the servlet context for the mode, runs the work before binding, binds the connector,
     * then runs the work after binding.
     */
    public static final void start(final InitializationParameters params) throws CannotInitializeException {
        final int port = ServerAdmin.getServerDataInterpreter().getPort();
        final Server jetty = new Server();
        final ServerConnector connector = new ServerConnector(jetty);
        connector.setPort(port);
        jetty.addConnector(connector);
        jetty.setHandler(createContext(params.getServletsMode()));
        synchronized (WebServer.class) {
            if (server != null) {
                throw new CannotInitializeException("The web server is already running.");
            }
            server = jetty;
        }
        
        params.onBeforeBindWebServerConnectors();
        try {
            jetty.start();
        } catch (final Exception e) {
            stop();
            throw new CannotInitializeException("Unable to start the web server on port " + port + ": " + e);
        }
        Debug.logImportantInfo("The web server is listening on port " + connector.getLocalPort() + " (" + params.getServletsMode() + ").");
        params.onAfterBindWebServerConnectors();
    }

    private static ServletContextHandler createContext(final ServletsMode mode) {
        final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.addFilter(new FilterHolder(new TsiRequestFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
        switch (mode) {
            case NORMAL:
                context.addServlet(new ServletHolder(new ClearCachesServlet()), "/clearcaches");
                context.addServlet(new ServletHolder(new RebuildProgressServlet()), "/rebuildprogress");
                context.addServlet(new ServletHolder(new tsi.xmlrpc()), "/xmlrpc");
                // /db/*: SlideServlet goes here.
                final SlideServlet slideServlet = new SlideServlet();
                final ServletHolder slideHolder = new ServletHolder(slideServlet);
                // ArchiveServlet hands its requests to it, so it is set up at start.
                slideHolder.setInitOrder(1);
                context.addServlet(slideHolder, "/db/*");
                SlideChildrenCache.createAndRegisterInstance();
                // /db/archive/*: ArchiveServlet goes here.
                context.addServlet(new ServletHolder(new ArchiveServlet(slideServlet)), "/db/archive/*");
                // /traction: the configured views.
                context.addServlet(new ServletHolder(new ViewServlet()), "/traction");
                // /: the file servlet (ValidatedFileRequest) goes here.
                context.addServlet(new ServletHolder(new FileServlet()), "/");
                break;
            case INDICES_REBUILD:
                context.addServlet(new ServletHolder(new RebuildProgressServlet()), "/*");
                break;
        }
        return context;
    }

    /**
     * Stops the web server if it runs.
     */
    public static final void stop() {
        final Server jetty;
        synchronized (WebServer.class) {
            jetty = server;
            server = null;
        }
        if (jetty == null) return;
        try {
            jetty.stop();
        } catch (final Exception e) {
            Debug.logWarning(e, "The web server did not stop cleanly");
        }
    }

    /**
     * The port the connector is bound to, or -1 when the web server does not run.
     */
    public static final synchronized int getPort() {
        return server == null ? -1 : ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /**
     * The file a request path names under the web root, the working directory.
     */
    public static final String getRealPath(final String path) {
        return new File(System.getProperty("user.dir"), path).getPath();
    }

    /**
     * Hands every servlet the server's own request and response wrappers.
     */
    private static final class TsiRequestFilter implements Filter {
        @Override
        public final void doFilter(final ServletRequest req, final ServletResponse res, final FilterChain chain)
                throws IOException, ServletException {
            chain.doFilter(new TsiServletRequest((HttpServletRequest) req), new TsiServletResponse((HttpServletResponse) res));
        }
    }

    private WebServer() {}
}
