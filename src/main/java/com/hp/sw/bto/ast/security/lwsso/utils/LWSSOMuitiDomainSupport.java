package com.hp.sw.bto.ast.security.lwsso.utils;

import com.hp.sw.bto.ast.security.context.LWSSOInternalUtils;
import com.hp.sw.bto.ast.security.context.LWSSOSecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContextCreationException;
import com.hp.sw.bto.ast.security.context.SecurityContextInternalFactoryImpl;
import com.hp.sw.bto.ast.security.context.SecurityContextUtils;
import com.hp.sw.bto.ast.security.lwsso.ConfigurationManagerUtils;
import com.hp.sw.bto.ast.security.lwsso.conf.Constants;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sets and expires the LWSSO cookie, and carries the LWSSO token across domains in the
 * {@link #MD_PARAMETER} request parameter.
 */
public class LWSSOMuitiDomainSupport {

	private static final Log logger = LogFactory.getLog(LWSSOMuitiDomainSupport.class);

	/** The request parameter that carries an LWSSO token to another domain. */
	public static final String MD_PARAMETER = "LWMDSSO_NRM";

	/**
	 * Sets the LWSSO cookie with a new token for the security context, and makes the context the
	 * request's.
	 *
	 * @param domain the cookie domain; null for the configured domain, or none
	 * @return true if the cookie was set
	 */
	public static boolean enableSSOInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, SecurityContext securityContext, String domain) {
		if (securityContext == null) {
			logger.warn("Can not enable SSO without a security context. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
			return false;
		}
		LWSSOSecurityContext lwssoSecurityContext;
		try {
			lwssoSecurityContext = (LWSSOSecurityContext) SecurityContextInternalFactoryImpl.getInstance()
					.createUILWSSOCreationSecurityContext(securityContext.getSecurityContextData());
		} catch (SecurityContextCreationException e) {
			logger.warn("Can not create LWSSO token. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].", e);
			return false;
		}
		addCookie(httpServletRequest, httpServletResponse, lwssoSecurityContext.getToken(), -1, domain);
		SecurityContextUtils.setSecurityContext(httpServletRequest, securityContext);
		return true;
	}

	/**
	 * Expires the LWSSO cookie.
	 *
	 * @param domain the cookie domain; null for the configured domain, or none
	 * @return true
	 */
	public static boolean disableSSOInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, String domain) {
		addCookie(httpServletRequest, httpServletResponse, "", 0, domain);
		return true;
	}

	/**
	 * @return true if the request carries an LWSSO token in the multi-domain parameter
	 */
	public static boolean isMDSSOURL(HttpServletRequest httpServletRequest) {
		return httpServletRequest.getParameter(MD_PARAMETER) != null;
	}

	/**
	 * Ends the user's sign-in: clears the security context, invalidates the session and expires
	 * the LWSSO cookie.
	 */
	public static void justLogout(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		SecurityContextUtils.setSecurityContext(httpServletRequest, null);
		HttpSession httpSession = httpServletRequest.getSession(false);
		if (httpSession != null) {
			httpSession.invalidate();
		}
		disableSSOInternal(httpServletRequest, httpServletResponse, null);
	}

	/**
	 * @return true if the request's LWSSO cookie holds a token that validates
	 */
	public static boolean isValidLWSSOCookieExist(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		return SecurityContextInternalFactoryImpl.getInstance().createValidationSecurityContext(
				Constants.SecurityContextType.LWSSO, httpServletRequest) != null;
	}

	/**
	 * Answers a request that carries a valid token in the multi-domain parameter: sets the
	 * LWSSO cookie for this server and redirects to the same URL without the parameter.
	 *
	 * @return true if the request was answered, false if its token is not valid
	 */
	public static boolean handleMDSSOURL(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		LWSSOSecurityContext securityContext;
		try {
			securityContext = new LWSSOSecurityContext(httpServletRequest.getParameter(MD_PARAMETER));
		} catch (SecurityContextCreationException e) {
			logger.info("The multi-domain LWSSO token is not valid; it is ignored. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
			return false;
		}
		addCookie(httpServletRequest, httpServletResponse, securityContext.getToken(), -1, null);
		SecurityContextUtils.setSecurityContext(httpServletRequest, securityContext);
		StringBuilder location = new StringBuilder(LWSSOInternalUtils.getRequestURL(httpServletRequest));
		String query = httpServletRequest.getQueryString();
		char separator = '?';
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			if (!parameter.isEmpty() && !parameter.equals(MD_PARAMETER) && !parameter.startsWith(MD_PARAMETER + "=")) {
				location.append(separator).append(parameter);
				separator = '&';
			}
		}
		try {
			httpServletResponse.sendRedirect(location.toString());
		} catch (IOException e) {
			logger.warn("Can not redirect. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].", e);
		}
		SecurityContextUtils.setRequestMDSupport(httpServletRequest, true);
		return true;
	}

	private static void addCookie(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, String value, int maxAge, String domain) {
		Cookie cookie = new Cookie(LWSSOSecurityContext.LWSSO_COOKIE_NAME, value);
		String cookieDomain = domain != null ? domain : ConfigurationManagerUtils.getLWSSOConfiguration().getDomain();
		if (cookieDomain != null && !cookieDomain.isEmpty()) {
			cookie.setDomain(cookieDomain);
		}
		cookie.setPath("/");
		cookie.setMaxAge(maxAge);
		httpServletResponse.addCookie(cookie);
		SecurityContextUtils.setRequestSetCookie(httpServletRequest, true);
	}
}
