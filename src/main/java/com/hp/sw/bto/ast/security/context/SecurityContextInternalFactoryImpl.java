/*
 * Makes the security contexts that create tokens, and checks requests for one kind of token at a
 * time, through one eagerly built instance. The creation methods wrap constructors and pass their
 * exceptions on. A custom context is loaded by class name through the context class loader and
 * built through its Properties constructor. Validation turns each SecurityContextCreationException
 * into a log entry and a null result, so its callers get only a context or null. The IDM path
 * builds a plain context from request headers named in the configuration.
 */
package com.hp.sw.bto.ast.security.context;

import com.hp.sw.bto.ast.security.lwsso.ConfigurationManagerUtils;
import com.hp.sw.bto.ast.security.lwsso.conf.Constants;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationImpl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The factory of the security contexts that make tokens.
 */
public class SecurityContextInternalFactoryImpl implements SecurityContextInternalFactory {

	private static final Log logger = LogFactory.getLog(SecurityContextInternalFactoryImpl.class);

	private static final SecurityContextInternalFactoryImpl instance = new SecurityContextInternalFactoryImpl();

	/**
	 * @return the single factory
	 */
	public static SecurityContextInternalFactory getInstance() {
		return instance;
	}

	private SecurityContextInternalFactoryImpl() {
	}

	public SecurityContext createUILWSSOCreationSecurityContext(SecurityContextData securityContextData) throws SecurityContextCreationException {
		return new LWSSOSecurityContext(securityContextData);
	}

	public SecurityContext createUISAML2SecurityContext(SecurityContextData securityContextData) throws SecurityContextCreationException {
		return new SAML2SecurityContext(securityContextData);
	}

	public CustomSecurityContext createCustomSecurityContext(String className, Properties properties) throws SecurityContextCreationException {
		try {
			// The class is the application's, so it is looked up where the application's classes are.
			Class<?> clazz = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
			// A class that is not a CustomSecurityContext, or that has no public constructor
			// taking Properties, fails here. Those failures, and any exception thrown by the
			// constructor itself, are all wrapped by the catch below.
			return clazz.asSubclass(CustomSecurityContext.class).getConstructor(Properties.class).newInstance(properties);
		} catch (Exception e) {
			throw new SecurityContextCreationException("Can not create custom security context [" + className + "].", e);
		}
	}

	public SecurityContext createValidationSecurityContext(Constants.SecurityContextType type, HttpServletRequest httpServletRequest) {
		try {
			switch (type) {
			case LWSSO:
				String lwssoToken = LWSSOSecurityContext.getLWSSOCookieValue(httpServletRequest);
				// An empty cookie value counts as no token, so it is neither validated nor logged.
				return lwssoToken == null || lwssoToken.isEmpty() ? null : new LWSSOSecurityContext(lwssoToken);
			case SAML2:
				String saml2Token = httpServletRequest.getParameter(SAML2SecurityContext.SAML2_TOKEN_PARAMETER);
				// An empty parameter is not screened out here; it reaches validate and is logged
				// as a failed validation.
				return saml2Token == null ? null : SAML2SecurityContext.validate(saml2Token);
			case IDM:
				return createIDMSecurityContext(httpServletRequest);
			default:
				logger.warn("Security context type [" + type + "] can not validate requests.");
				return null;
			}
		} catch (SecurityContextCreationException e) {
			// The reason goes to info level with the request line; the stack trace is added only
			// at debug level.
			logger.info(type + " validation failed: " + e.getMessage() + " RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
			if (logger.isDebugEnabled()) {
				logger.debug(type + " validation failure.", e);
			}
			return null;
		}
	}

	/**
	 * The identity that a front proxy sends in the configured headers, when the IDM cookie (if
	 * one is configured) is present.
	 */
	private SecurityContext createIDMSecurityContext(HttpServletRequest httpServletRequest) {
		LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
		String userName = getHeader(httpServletRequest, configuration.getIdmUserNameHeaderName());
		String cookieName = configuration.getIdmCookieName();
		// A user name header is required. When an IDM cookie name is configured, the cookie only
		// has to be present, since an empty cookie yields "" rather than null.
		if (userName == null || userName.isEmpty()
				|| (cookieName != null && !cookieName.isEmpty() && LWSSOInternalUtils.getCookieValue(httpServletRequest, cookieName) == null)) {
			return null;
		}
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		// Each entry maps a request header name to the attribute name it is stored under; headers
		// the request lacks are skipped.
		for (Map.Entry<String, String> field : configuration.getIdmPersonalizationFields().entrySet()) {
			String value = httpServletRequest.getHeader(field.getKey());
			if (value != null) {
				attributes.put(field.getValue(), value);
			}
		}
		// Missing role or group headers give empty arrays through split.
		return new SecurityContext(new SecurityContextData(userName,
				split(getHeader(httpServletRequest, configuration.getIdmRolesHeaderName()), configuration.getIdmRolesSeparator()),
				split(getHeader(httpServletRequest, configuration.getIdmGroupsHeaderName()), configuration.getIdmGroupsSeparator()),
				attributes));
	}

	private static String getHeader(HttpServletRequest httpServletRequest, String name) {
		// An unconfigured header name yields null without asking the request.
		return name == null || name.isEmpty() ? null : httpServletRequest.getHeader(name);
	}

	private static String[] split(String values, String separator) {
		// The separator is quoted, so "|" is taken literally, and spaces around each separator are
		// dropped. Example: "admin , users" with "," gives ["admin", "users"]. Spaces at the very
		// start or end of the whole string are kept.
		return values == null || values.isEmpty() ? new String[0] : values.split("\\s*" + Pattern.quote(separator) + "\\s*");
	}
}
