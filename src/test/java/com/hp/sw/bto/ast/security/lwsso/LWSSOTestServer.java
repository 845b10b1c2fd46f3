package com.hp.sw.bto.ast.security.lwsso;

import com.hp.sw.bto.ast.security.context.SecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContextData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * An embedded Jetty with the LWSSO filter on every path and an application servlet that signs in
 * (/login), opens a session (/session) and otherwise shows the user, counting the requests that it
 * serves. The filter skips the logout check when the request has the header X-No-Logout-Check.
 */
public class LWSSOTestServer {

	private static String base;

	/** A response: status, body and headers. */
	public static class Response {
		public int status;
		public String body;
		public String location;
		public List<String> cookies;

		/** @return the value that the response finally sets for the cookie, or null */
		public String cookie(String name) {
			String cookie = setCookie(name);
			return cookie == null ? null : cookie.substring(name.length() + 1, cookie.indexOf(';') < 0 ? cookie.length() : cookie.indexOf(';'));
		}

		/** @return the last Set-Cookie header of the cookie, or null */
		public String setCookie(String name) {
			String last = null;
			for (String cookie : cookies) {
				if (cookie.startsWith(name + "=")) {
					last = cookie;
				}
			}
			return last;
		}
	}

	/** Loads the configuration: the test init string and the given elements. */
	public static void configure(String elements) {
		ConfigurationManagerUtils.getInstance().reloadFromString(
				"<lwsso-config><initString>test-init-string</initString>" + elements + "</lwsso-config>");
	}

	/** Sends a GET to the path on a connection of its own; headers come as name, value pairs. */
	public static synchronized Response get(String path, String... headers) throws Exception {
		if (base == null) {
			start();
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setRequestProperty("Connection", "close");
		for (int i = 0; i < headers.length; i += 2) {
			connection.addRequestProperty(headers[i], headers[i + 1]);
		}
		Response response = new Response();
		response.status = connection.getResponseCode();
		response.location = connection.getHeaderField("Location");
		response.cookies = new ArrayList<String>();
		// in the order the server sent them
		for (int i = 1; connection.getHeaderField(i) != null; i++) {
			if ("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
				response.cookies.add(connection.getHeaderField(i));
			}
		}
		InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) >= 0;) {
			body.write(b);
		}
		response.body = body.toString("UTF-8");
		return response;
	}

	/** @return the base URL of the server */
	public static String base() throws Exception {
		if (base == null) {
			start();
		}
		return base;
	}

	private static void start() throws Exception {
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addFilter(new FilterHolder(new LWSSOFilter() {
			protected boolean shouldCheckLogout(HttpServletRequest httpServletRequest) {
				return httpServletRequest.getHeader("X-No-Logout-Check") == null;
			}
		}), "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(AppServlet.class, "/*");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + server.getURI().getPort();
	}

	/** The application behind the filter. */
	public static class AppServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		/** The number of requests that reached the application. */
		public static final AtomicInteger served = new AtomicInteger();

		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			served.incrementAndGet();
			String path = request.getRequestURI();
			StringBuilder out = new StringBuilder();
			if (path.endsWith("/login")) {
				String roles = request.getParameter("roles");
				SecurityContext securityContext = new SecurityContext(new SecurityContextData(request.getParameter("user"),
						roles == null ? null : roles.split(","), null, null));
				out.append("signed in: ").append(LWSSOUtils.enableSSO(request, response, securityContext, request.getParameter("domain")));
			} else if (path.endsWith("/session")) {
				request.getSession(true);
			} else {
				SecurityContext securityContext = LWSSOUtils.getSecurityContext(request);
				HttpSession session = request.getSession(false);
				SecurityContext sessionContext = LWSSOUtils.getSecurityContext(session);
				out.append("secured: ").append(LWSSOUtils.isRequestSecured(request));
				out.append("\nbase: ").append(LWSSOUtils.getRequestBase(request));
				out.append("\nhas session: ").append(session != null);
				out.append("\nsession: ").append(sessionContext == null ? null : sessionContext.getSecurityContextData().getUserName());
				if (securityContext != null) {
					SecurityContextData data = securityContext.getSecurityContextData();
					out.append("\nuser: ").append(data.getUserName()).append("\nroles: ").append(Arrays.toString(data.getRoles()));
					out.append("\ngroups: ").append(Arrays.toString(data.getGroups())).append("\nattributes: ").append(data.getAttributes());
				}
			}
			response.setContentType("text/plain");
			response.getWriter().print(out);
		}
	}
}
