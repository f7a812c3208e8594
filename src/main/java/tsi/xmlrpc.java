package tsi;

import com.bralatix.sdk.util.log.Debug;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.webserver.XmlRpcServletServer;

/**
 * The XML-RPC endpoint. A method "prefix.name" runs the public method name of the handler class
 * com.bralatix.xmlrpc.prefix (one instance per prefix, kept until clearCaches). The handler
 * method takes a HashMap env, holding the server's base URL as the caller reached it, before the
 * call's parameters (objects, none primitive); structs reach it as Hashtables and arrays as
 * Vectors. An XmlRpcException it throws is the fault.
 */
public class xmlrpc extends HttpServlet {

  private static final long serialVersionUID = 1L;

  private static final String HANDLER_PACKAGE = "com.bralatix.xmlrpc.";

  /** env key: scheme, host, port and context path of the server as the caller reached it. */
  public static final String ENV_BASE_URL = "base_url";

  private static final Map<String, Object> handlers = new ConcurrentHashMap<String, Object>();

  private static final ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<HttpServletRequest>();

  /**
   * Drops the handler instances; the next call creates them anew.
   */
  public static void clearCaches() {
    handlers.clear();
  }

  private final XmlRpcServletServer server = new XmlRpcServletServer();

  public xmlrpc() {
    server.setHandlerMapping(new XmlRpcHandlerMapping() {
      @Override
      public XmlRpcHandler getHandler(String methodName) throws XmlRpcNoSuchHandlerException, XmlRpcException {
        int dot = methodName.lastIndexOf('.');
        if (dot <= 0) {
          throw new XmlRpcNoSuchHandlerException("No such handler: " + methodName);
        }
        Object handler = getHandlerInstance(methodName.substring(0, dot));
        String name = methodName.substring(dot + 1);
        return (request) -> invoke(handler, name, request);
      }
    });
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    currentRequest.set(req);
    try {
      server.execute(req, resp);
    } finally {
      currentRequest.remove();
    }
  }

  private static Object getHandlerInstance(String prefix) throws XmlRpcException {
    Object handler = handlers.get(prefix);
    if (handler == null) {
      if (!prefix.matches("\\w+")) {
        throw new XmlRpcNoSuchHandlerException("No such handler: " + prefix);
      }
      try {
        handler = Class.forName(HANDLER_PACKAGE + prefix).getConstructor().newInstance();
      } catch (ReflectiveOperationException | LinkageError e) {
        throw new XmlRpcNoSuchHandlerException("No such handler: " + prefix);
      }
      Object prev = ((ConcurrentHashMap<String, Object>) handlers).putIfAbsent(prefix, handler);
      if (prev != null) {
        handler = prev;
      }
    }
    return handler;
  }

  private static Object invoke(Object handler, String name, XmlRpcRequest request) throws XmlRpcException {
    Object[] args = new Object[request.getParameterCount() + 1];
    args[0] = createEnv(currentRequest.get());
    for (int i = 1; i < args.length; i++) {
      args[i] = convert(request.getParameter(i - 1));
    }
    Method method = findMethod(handler.getClass(), name, args);
    if (method == null) {
      throw new XmlRpcNoSuchHandlerException("No such method: " + request.getMethodName());
    }
    Debug.xmlrpc.println("xmlrpc: ", request.getMethodName());
    try {
      return method.invoke(handler, args);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof XmlRpcException) {
        throw (XmlRpcException) cause;
      }
      throw new XmlRpcException(0, String.valueOf(cause), cause);
    } catch (IllegalAccessException e) {
      throw new XmlRpcException(0, e.toString(), e);
    }
  }

  /**
   * The public method of that name whose first parameter takes the env and whose other
   * parameters take the arguments.
   */
  private static Method findMethod(Class<?> c, String name, Object[] args) {
    for (Method m : c.getMethods()) {
      Class<?>[] types = m.getParameterTypes();
      if (!m.getName().equals(name) || types.length != args.length || Modifier.isStatic(m.getModifiers())
          || !types[0].isAssignableFrom(HashMap.class)) {
        continue;
      }
      boolean fits = true;
      for (int i = 1; i < types.length && fits; i++) {
        fits = (args[i] == null) ? !types[i].isPrimitive() : types[i].isInstance(args[i]);
      }
      if (fits) {
        return m;
      }
    }
    return null;
  }

  private static HashMap<String, Object> createEnv(HttpServletRequest req) {
    HashMap<String, Object> env = new HashMap<String, Object>();
    if (req != null) {
      env.put(ENV_BASE_URL, req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath());
    }
    return env;
  }

  /**
   * Arrays become Vectors and structs Hashtables, all the way down; Hashtables hold no nulls, so
   * null members are left out.
   */
  private static Object convert(Object o) {
    if (o instanceof Object[]) {
      Vector<Object> v = new Vector<Object>();
      for (Object e : (Object[]) o) {
        v.add(convert(e));
      }
      return v;
    }
    if (o instanceof Map) {
      Hashtable<Object, Object> h = new Hashtable<Object, Object>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
        if (e.getKey() != null && e.getValue() != null) {
          h.put(e.getKey(), convert(e.getValue()));
        }
      }
      return h;
    }
    return o;
  }
}
