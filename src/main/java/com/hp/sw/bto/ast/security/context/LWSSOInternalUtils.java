package com.hp.sw.bto.ast.security.context;

import com.hp.sw.bto.ast.security.lwsso.ConfigurationManagerUtils;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationImpl;
import com.hp.sw.bto.ast.security.lwsso.conf.PatternParameters;

import java.util.Arrays;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Request and logging helpers shared by the LWSSO classes.
 */
public class LWSSOInternalUtils {

	private static final Log logger = LogFactory.getLog(LWSSOInternalUtils.class);

	/**
	 * Logs, at debug level, the calling stack of the given object's current call.
	 */
	public static void logCallingStack(Object caller) {
		if (logger.isDebugEnabled()) {
			logger.debug("Calling stack of [" + caller + "].", new Throwable("calling stack"));
		}
	}

	/**
	 * @return a one-line description of the request for the log
	 */
	public static String getRequestInfo4Log(HttpServletRequest httpServletRequest) {
		return httpServletRequest.getMethod() + " " + httpServletRequest.getRequestURL() + " from "
				+ httpServletRequest.getRemoteAddr();
	}

	/**
	 * @return true if one of the patterns matches the request URL and its request parameter
	 */
	public static boolean containUrl(PatternParameters[] patterns, HttpServletRequest httpServletRequest) {
		String requestURL = getRequestURL(httpServletRequest);
		for (PatternParameters pattern : patterns) {
			if (pattern.getPattern().matcher(requestURL).matches()) {
				String name = pattern.getParameterName();
				if (name == null || name.isEmpty()) {
					return true;
				}
				String value = httpServletRequest.getParameter(name);
				if (value != null && (pattern.getParameterValue() == null || pattern.getParameterValue().equals(value))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the request URL without its query, with the full server URL in place of the scheme,
	 *         host and port when the request came through a configured reverse proxy
	 */
	public static String getRequestURL(HttpServletRequest httpServletRequest) {
		if (isFromReverseProxy(httpServletRequest)) {
			return getFullServerURL() + httpServletRequest.getRequestURI();
		}
		return httpServletRequest.getRequestURL().toString();
	}

	/**
	 * @return true if one of the patterns matches the whole text
	 */
	public static boolean checkPatterns(Pattern[] patterns, String text) {
		for (Pattern pattern : patterns) {
			if (pattern.matcher(text).matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return scheme, host, port and context path of the request, reverse-proxy aware
	 */
	public static String getRequestBase(HttpServletRequest httpServletRequest) {
		if (isFromReverseProxy(httpServletRequest)) {
			return getFullServerURL() + httpServletRequest.getContextPath();
		}
		return httpServletRequest.getScheme() + "://" + httpServletRequest.getServerName() + ":"
				+ httpServletRequest.getServerPort() + httpServletRequest.getContextPath();
	}

	/**
	 * @return the value of the request's cookie of that name ("" when it has none), or null when
	 *         there is no such cookie
	 */
	public static String getCookieValue(HttpServletRequest httpServletRequest, String name) {
		Cookie[] cookies = httpServletRequest.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(name)) {
					return cookie.getValue() == null ? "" : cookie.getValue();
				}
			}
		}
		return null;
	}

	private static boolean isFromReverseProxy(HttpServletRequest httpServletRequest) {
		LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
		return configuration.isReverseProxyEnabled()
				&& Arrays.asList(configuration.getReverseProxyIPs()).contains(httpServletRequest.getRemoteAddr());
	}

	private static String getFullServerURL() {
		String fullServerURL = ConfigurationManagerUtils.getLWSSOConfiguration().getFullServerURL();
		return fullServerURL.endsWith("/") ? fullServerURL.substring(0, fullServerURL.length() - 1) : fullServerURL;
	}
}
