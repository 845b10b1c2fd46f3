package com.hp.sw.bto.ast.security.context;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Keeps the security context and the LWSSO flags of a request in its attributes. The security
 * context is copied into the request's session when one exists.
 */
public class SecurityContextUtils {

	private static final String PREFIX = SecurityContextUtils.class.getName() + ".";
	private static final String SECURITY_CONTEXT = PREFIX + "securityContext";
	private static final String NON_SECURED = PREFIX + "nonSecured";
	private static final String LOGOUT = PREFIX + "logout";
	private static final String MD_SUPPORT = PREFIX + "mdSupport";
	private static final String VALIDATED = PREFIX + "validated";
	private static final String SET_COOKIE = PREFIX + "setCookie";
	private static final String EMPTY_LWSSO_TOKEN = PREFIX + "emptyLWSSOToken";

	/**
	 * @return the security context of the request, or null
	 */
	public static SecurityContext getSecurityContext(HttpServletRequest httpServletRequest) {
		return (SecurityContext) httpServletRequest.getAttribute(SECURITY_CONTEXT);
	}

	/**
	 * @return the security context kept in the session, or null
	 */
	public static SecurityContext getSecurityContext(HttpSession httpSession) {
		return httpSession == null ? null : (SecurityContext) httpSession.getAttribute(SECURITY_CONTEXT);
	}

	/**
	 * Sets the security context of the request and of its session, if any; null removes both.
	 */
	public static void setSecurityContext(HttpServletRequest httpServletRequest, SecurityContext securityContext) {
		HttpSession httpSession = httpServletRequest.getSession(false);
		if (securityContext == null) {
			httpServletRequest.removeAttribute(SECURITY_CONTEXT);
			if (httpSession != null) {
				httpSession.removeAttribute(SECURITY_CONTEXT);
			}
		} else {
			httpServletRequest.setAttribute(SECURITY_CONTEXT, securityContext);
			if (httpSession != null) {
				httpSession.setAttribute(SECURITY_CONTEXT, securityContext);
			}
		}
	}

	/** @return true if the request is to a non-secured URL */
	public static boolean isRequestNonSecured(HttpServletRequest httpServletRequest) {
		return isSet(httpServletRequest, NON_SECURED);
	}

	/** Marks the request as one to a non-secured URL, or not. */
	public static void setRequestNonSecured(HttpServletRequest httpServletRequest, boolean nonSecured) {
		httpServletRequest.setAttribute(NON_SECURED, nonSecured);
	}

	/** @return true if the request is a logout request */
	public static boolean isLogoutRequest(HttpServletRequest httpServletRequest) {
		return isSet(httpServletRequest, LOGOUT);
	}

	/** Marks the request as a logout request, or not. */
	public static void setLogoutRequest(HttpServletRequest httpServletRequest, boolean logout) {
		httpServletRequest.setAttribute(LOGOUT, logout);
	}

	/** @return true if the request was answered by the multi-domain support */
	public static boolean isRequestMDSupport(HttpServletRequest httpServletRequest) {
		return isSet(httpServletRequest, MD_SUPPORT);
	}

	/** Marks the request as answered by the multi-domain support, or not. */
	public static void setRequestMDSupport(HttpServletRequest httpServletRequest, boolean mdSupport) {
		httpServletRequest.setAttribute(MD_SUPPORT, mdSupport);
	}

	/** @return true if a security context type validated the request */
	public static boolean isRequestValidated(HttpServletRequest httpServletRequest) {
		return isSet(httpServletRequest, VALIDATED);
	}

	/** Marks the request as validated, or not. */
	public static void setRequestValidated(HttpServletRequest httpServletRequest, boolean validated) {
		httpServletRequest.setAttribute(VALIDATED, validated);
	}

	/** @return true if the LWSSO cookie was set or expired on this request's response */
	public static boolean isRequestSetCookie(HttpServletRequest httpServletRequest) {
		return isSet(httpServletRequest, SET_COOKIE);
	}

	/** Marks the request as one whose response sets or expires the LWSSO cookie. */
	public static void setRequestSetCookie(HttpServletRequest httpServletRequest, boolean setCookie) {
		httpServletRequest.setAttribute(SET_COOKIE, setCookie);
	}

	/** @return true if the request's LWSSO cookie holds no token */
	public static boolean isRequestContainEmptyLWSSOToken(HttpServletRequest httpServletRequest) {
		return isSet(httpServletRequest, EMPTY_LWSSO_TOKEN);
	}

	/** Marks the request's LWSSO cookie as empty, or not. */
	public static void setRequestContainEmptyLWSSOToken(HttpServletRequest httpServletRequest, boolean empty) {
		httpServletRequest.setAttribute(EMPTY_LWSSO_TOKEN, empty);
	}

	private static boolean isSet(HttpServletRequest httpServletRequest, String name) {
		return Boolean.TRUE.equals(httpServletRequest.getAttribute(name));
	}
}
