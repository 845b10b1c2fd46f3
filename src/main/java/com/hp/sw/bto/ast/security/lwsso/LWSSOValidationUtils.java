/*
 * Sorts each servlet request into REST, SOAP or UI by the configured URL patterns, runs the
 * matching LW-SSO validation and returns one of the enum results. If LW-SSO is disabled, nothing
 * is checked and the result is VALIDATION_FAILED. REST requests go through the shared web-service
 * filter handler. SOAP requests pass here with no check. UI requests get non-secure and logout
 * flags stored as request state through SecurityContextUtils; then the shared UI filter handler
 * runs, and on success a cookie may be created automatically. The flags must be set before
 * takeCareUIValidation and the logout step read them back.
 */
package com.hp.sw.bto.ast.security.lwsso;

import com.hp.sw.bto.ast.security.context.LWSSOInternalUtils;
import com.hp.sw.bto.ast.security.context.LWSSOSecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContextUtils;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationImpl;
import com.hp.sw.bto.ast.security.lwsso.conf.PatternParameters;
import com.hp.sw.bto.ast.security.lwsso.ui.handlers.wrappers.LWSSOUIHttpFilterHandler;
import com.hp.sw.bto.ast.security.lwsso.utils.LWSSOMuitiDomainSupport;
import com.hp.sw.bto.ast.security.lwsso.ws.handlers.ValidationException;
import com.hp.sw.bto.ast.security.lwsso.ws.handlers.wrappers.LWSSOWSHttpFilterHandler;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * a utility class for handling different validation behaviors. 
 */
public class LWSSOValidationUtils {

	/**
	 * MULTI_DOMAIN_SUPPORT_STOP_PROCCESS comes only from takeCareUIValidation, when the UI handler
	 * has flagged the request for multi-domain support.
	 */
	public enum LWSSOValidationResult {
		NONE,
		VALIDATION_PASSED,
		VALIDATION_FAILED,
		MULTI_DOMAIN_SUPPORT_STOP_PROCCESS
	}
	
	private static final Log logger = LogFactory.getLog(LWSSOValidationUtils.class);
	
	/**
	 * Each handler is one static instance, created at class load and used by every request on
	 * every thread.
	 */
	private static LWSSOWSHttpFilterHandler wsFilterHandler = new LWSSOWSHttpFilterHandler();
	private static LWSSOUIHttpFilterHandler uiFilterHandler = new LWSSOUIHttpFilterHandler();
	
	/**
	 * validate the current request, checking logout requests.
	 * @param httpServletRequest 
	 * @param httpServletResponse
	 */
	public static LWSSOValidationResult validate(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		if (logger.isDebugEnabled()) {
			logger.debug("validate(HttpServletRequest, HttpServletResponse) - start");
		}
		
		// Passing true means a URL that matches a logout pattern is flagged as a logout request.
		return validate(httpServletRequest, httpServletResponse, true);
	}
	
	public static LWSSOValidationResult validate(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, boolean checkLogout) {
		if (logger.isDebugEnabled()) {
			logger.debug("validate(HttpServletRequest, HttpServletResponse, boolean) - start");
		}
		
		// The result stays VALIDATION_FAILED when LW-SSO is disabled, and for a UI request that is
		// non-secure and not a multi-domain SSO URL, because UI validation is then skipped.
		LWSSOValidationResult ret = LWSSOValidationResult.VALIDATION_FAILED;
		
		boolean enabled = ConfigurationManagerUtils.getInstance().isEnabled();
		if (enabled) {
			// REST is tested before SOAP, so a URL that matches both pattern sets is handled as
			// REST.
			if (isRestWebService(httpServletRequest)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Request is to a REST WebService. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
				}
				ret = takeCareRestWebService(httpServletRequest, httpServletResponse);
			} else if (isSoapWebService (httpServletRequest)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Request is to a SOAP WebService. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
				}
				// SOAP requests get VALIDATION_PASSED with no token check in this class.
				ret = LWSSOValidationResult.VALIDATION_PASSED;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Request is to UI URL. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
				}
				
				if (LWSSOValidationUtils.isNonsecureURL(httpServletRequest)) {
					if (logger.isDebugEnabled()) {
						logger.debug("Request is to a Non Secured page. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
					}
					// The flag is read back below to decide whether UI validation runs and whether
					// its outcome is logged.
					SecurityContextUtils.setRequestNonSecured(httpServletRequest, true);
				}
				
				
				if (LWSSOValidationUtils.isLogoutRequest(httpServletRequest, httpServletResponse)) {
					
					// When checkLogout is false, the logout flag is not set, so the request is
					// validated like any other page and is not logged out below.
					if (checkLogout) {
						if (logger.isDebugEnabled()) {
							logger.debug("Request is to a logout page. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
						}
						SecurityContextUtils.setLogoutRequest(httpServletRequest, true);
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Request is to a logout page, but LW-SSO should not check logout. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
						}
					}
				}
				
				/**
				 * if the request is set to be non secure, but it is a LWSSO URL, need perform the validation for MD support
				 */
				if ((!SecurityContextUtils.isRequestNonSecured(httpServletRequest)) || LWSSOMuitiDomainSupport.isMDSSOURL(httpServletRequest)) {
					// Clears the multi-domain flag first, so that takeCareUIValidation sees only
					// what the UI handler sets during this call.
					SecurityContextUtils.setRequestMDSupport(httpServletRequest, false);
					ret = takeCareUIValidation(httpServletRequest, httpServletResponse);
					
					// An automatic cookie is never created on a logout request, even after
					// validation passed.
					if (ret == LWSSOValidationResult.VALIDATION_PASSED && !SecurityContextUtils.isLogoutRequest(httpServletRequest)) {
						autoCookieCreation(httpServletRequest, httpServletResponse);
					}
				}
				
				// Only secured requests are logged here. A MULTI_DOMAIN_SUPPORT_STOP_PROCCESS
				// result matches neither branch and is not logged, and a failure on a logout
				// request is not logged at info level.
				if ((!SecurityContextUtils.isRequestNonSecured(httpServletRequest)) && enabled) {

					if (ret == LWSSOValidationResult.VALIDATION_FAILED) {

						if (!SecurityContextUtils.isLogoutRequest(httpServletRequest)) {
							logger.info("The token validation failed for security resource. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
						}
					}  else if (ret == LWSSOValidationResult.VALIDATION_PASSED) {
						if (logger.isDebugEnabled()) {
							logger.debug("The token has passes validation for security resource. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
						}
					}
				}
				
				// Explicit logout is done only for non-multi-domain URLs, and only when a context
				// other than an LWSSOSecurityContext is present. A null context fails the check
				// below.
				if (SecurityContextUtils.isLogoutRequest(httpServletRequest) && (!LWSSOMuitiDomainSupport.isMDSSOURL(httpServletRequest))) {
					SecurityContext securityContext = LWSSOUtils.getSecurityContext(httpServletRequest);
					
					if ((securityContext != null) && !(securityContext instanceof LWSSOSecurityContext)) {
						if (logger.isDebugEnabled()) {
							logger.debug("Logout request, but securityContext is not null [" + securityContext + "]. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
						}
						// a non-LWSSO security context is still present, so log out explicitly
						LWSSOMuitiDomainSupport.justLogout(httpServletRequest, httpServletResponse);
					}
					
				}
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("validate(HttpServletRequest, HttpServletResponse) - end. Ret is [" + ret + "].");
		}
		
		return ret;
	}
	
	/**
	 * Runs only after UI validation passed, and not on a logout request. It does nothing unless auto
	 * cookie creation is enabled and a security context exists.
	 */
	private static void autoCookieCreation(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		if (logger.isDebugEnabled()) {
			logger.debug("autoCookieCreation(HttpServletRequest, HttpServletResponse) - start");
		}
		
		SecurityContext securityContext = LWSSOUtils.getSecurityContext(httpServletRequest);
		
		boolean enabledAutoCookieCreation = ConfigurationManagerUtils.getInstance().isEnabledAutoCookieCreation();
		
		if (enabledAutoCookieCreation) {

			if (securityContext != null) {
				
				// Skips cookie creation when this request is already flagged to set a cookie.
				if (!SecurityContextUtils.isRequestSetCookie(httpServletRequest)) {
					// Creation is tried in three cases: no LW-SSO cookie, a cookie that holds an
					// empty token, or a cookie that isValidLWSSOCookieExist rejects. With a cookie
					// present, a non-empty token and a valid check, the whole condition is false
					// and nothing is created.
					if (!LWSSOSecurityContext.isLWSSOCookieExist(httpServletRequest) || (LWSSOSecurityContext.isLWSSOCookieExist(httpServletRequest) && SecurityContextUtils.isRequestContainEmptyLWSSOToken(httpServletRequest)) 
							|| (LWSSOSecurityContext.isLWSSOCookieExist(httpServletRequest) && !LWSSOMuitiDomainSupport.isValidLWSSOCookieExist(httpServletRequest, httpServletResponse))) {
						if (logger.isDebugEnabled()) {
							logger.debug("Validation is passed, enabledAutoCookieCreation is true and valid LWSSO Cookie does not exist. Try to enableSSO. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
						}
						
						// Builds the SSO cookie from the current security context. The last
						// argument is null.
						boolean enableSSOSuccessed = LWSSOMuitiDomainSupport.enableSSOInternal(httpServletRequest, httpServletResponse, securityContext, null);

						if (enableSSOSuccessed) {
							if (logger.isDebugEnabled()) {
								logger.debug("Success co create the cookie for enabledAutoCookieCreation. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
							}
							
							// Reads the context again after enableSSOInternal and stores it back
							// on the request, so later readers see the context as it stands after
							// enabling SSO.
							securityContext = LWSSOUtils.getSecurityContext(httpServletRequest);
							
							SecurityContextUtils.setSecurityContext(httpServletRequest, securityContext);
							
						} else {
							logger.warn("Can not enableSSO for enabledAutoCookieCreation support. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
						}
					}
				}
			} 
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("autoCookieCreation(HttpServletRequest, HttpServletResponse) - end");
		}
	}
	
	/**
	 * Returns true only for an HttpServletRequest whose URL matches one of the configured logout
	 * URL patterns. Any other request type yields false.
	 */
	private static boolean isLogoutRequest(ServletRequest request, ServletResponse response) {
		if (logger.isDebugEnabled()) {
			logger.debug("isLogoutRequest(ServletRequest, ServletResponse) - start");
		}
		
		boolean ret = false;
		
		if (request instanceof HttpServletRequest) {
			HttpServletRequest httpServletRequest = (HttpServletRequest) request;
			LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
			
			PatternParameters[] logoutURLPatterns = configuration.getLogoutURLPatterns();
			
			if (LWSSOInternalUtils.containUrl(logoutURLPatterns, httpServletRequest)) {
				ret = true;
			}
			
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("isLogoutRequest(ServletRequest, ServletResponse) - end. Ret is [" + ret + "].");
		}
		return ret;
	}
	
	
	/**
	 * Returns true only for an HttpServletRequest whose URL matches a configured non-secure URL
	 * pattern. Any other request type yields false.
	 */
	private static boolean isNonsecureURL(ServletRequest request) {
		if (logger.isDebugEnabled()) {
			logger.debug("isNonsecureURL(ServletRequest, ServletResponse) - start");
		}
		
		boolean ret = false;
		
		if (request instanceof HttpServletRequest) {
			LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
			
			PatternParameters[] nonsecureURLPatterns = configuration.getNonsecureURLPatterns();
			
			HttpServletRequest httpServletRequest = (HttpServletRequest) request;
			
			if (logger.isDebugEnabled()) {
				logger.debug("RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
			}
			
			if (LWSSOInternalUtils.containUrl(nonsecureURLPatterns, httpServletRequest)) {
				ret = true;
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("isNonsecureURL(ServletRequest, ServletResponse) - end. Ret is [" + ret + "].");
		}
		return ret;
	}
	
	/**
	 * Tests the full request URL from LWSSOInternalUtils.getRequestURL against the configured REST
	 * regex patterns. Public, so callers can classify a request without running validation.
	 */
	public static boolean isRestWebService(HttpServletRequest httpServletRequest) {

		if (logger.isDebugEnabled()) {
			logger.debug("isRestWebService(HttpServletRequest) - start");
		}
		
		boolean ret = false;
		
		String requestURL = LWSSOInternalUtils.getRequestURL(httpServletRequest);
		LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
		
		Pattern[] patterns = configuration.getRestURLs();
		
		ret = LWSSOInternalUtils.checkPatterns(patterns, requestURL);
		
		if (logger.isDebugEnabled()) {
			logger.debug("isRestWebService(HttpServletRequest httpServletRequest) - end. Ret is [" + ret + "]. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
		}
		
		return ret;
	}
	
	/**
	 * Same test as isRestWebService, but against the configured SOAP URL patterns.
	 */
	private static boolean isSoapWebService(HttpServletRequest httpServletRequest) {

		if (logger.isDebugEnabled()) {
			logger.debug("isSoapWebService(HttpServletRequest) - start");
		}
		
		boolean ret = false;
		
		String requestURL = LWSSOInternalUtils.getRequestURL(httpServletRequest);
		LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
		
		Pattern[] patterns = configuration.getSoapURLs();
		
		ret = LWSSOInternalUtils.checkPatterns(patterns, requestURL);
		
		if (logger.isDebugEnabled()) {
			logger.debug("isSoapWebService(HttpServletRequest httpServletRequest) - end. Ret is [" + ret + "]. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
		}
		
		return ret;
	}

	/**
	 * A normal return from the web-service handler means VALIDATION_PASSED. A ValidationException
	 * sends 403 Forbidden and clears the security context. If sendError itself throws IOException,
	 * the context is not cleared, though the result is still VALIDATION_FAILED. Other runtime
	 * exceptions from the handler reach the caller.
	 */
	private static LWSSOValidationResult takeCareRestWebService(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		if (logger.isDebugEnabled()) {
			logger.debug("takeCareRestWebService(HttpServletRequest, HttpServletResponse) - start");
		}
		
		LWSSOValidationResult ret = LWSSOValidationResult.VALIDATION_FAILED;
		
		try {
			wsFilterHandler.handleRequest(httpServletRequest, httpServletResponse);
			
			ret = LWSSOValidationResult.VALIDATION_PASSED;
			
		} catch (ValidationException e) {
			logger.warn("takeCareRestWebService(HttpServletRequest, HttpServletResponse)", e);
			try {
				httpServletResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
				SecurityContextUtils.setSecurityContext(httpServletRequest, null);
				ret = LWSSOValidationResult.VALIDATION_FAILED;
				
				logger.warn("restURL without SecurityContext.  RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].", e);
			} catch (IOException e1) {
				logger.warn("Can not send error on httpServletResponse. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].", e1);
			}
		} 
		
		if (logger.isDebugEnabled()) {
			logger.debug("takeCareRestWebService(HttpServletRequest, HttpServletResponse) - end. Ret is [" + ret + "]");
		}
		
		return ret;
	}
	
	/**
	 * Decides the UI result from flags the UI handler leaves on the request; the handler runs only
	 * when both the web UI config and its validation settings exist. The multi-domain flag is
	 * checked first and wins. Otherwise a validated request with a non-null context passes, and a
	 * validated request with a null context fails without clearing anything.
	 */
	private static LWSSOValidationResult takeCareUIValidation(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		if (logger.isDebugEnabled()) {
			logger.debug("takeCareUIValidation(HttpServletRequest, HttpServletResponse) - start");
		}
		
		LWSSOValidationResult ret = LWSSOValidationResult.VALIDATION_FAILED;
		
		LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
		if ((configuration.getWebuiConfig() != null) && (configuration.getWebuiConfig().getValidation() != null)) {
			uiFilterHandler.handleRequest(httpServletRequest, httpServletResponse);
		}
		
		boolean isRequestMDSupport = SecurityContextUtils.isRequestMDSupport(httpServletRequest);
		
		if (logger.isDebugEnabled()) {
			logger.debug("isRequestMDSupport [" + isRequestMDSupport + "].");
		}
		
		if (isRequestMDSupport) {
			ret = LWSSOValidationResult.MULTI_DOMAIN_SUPPORT_STOP_PROCCESS;
		} else {
			boolean isRequestValidated = SecurityContextUtils.isRequestValidated(httpServletRequest);
			
			if (logger.isDebugEnabled()) {
				logger.debug("isRequestValidated [" + isRequestValidated + "].");
			}
			
			if (isRequestValidated) {
				SecurityContext securityContext = LWSSOUtils.getSecurityContext(httpServletRequest);
				
				if (securityContext != null) {
					ret = LWSSOValidationResult.VALIDATION_PASSED;
				}
				
			} else {
				// An unvalidated request has its security context cleared, so code later in the
				// chain cannot use a context that did not pass validation.
				SecurityContextUtils.setSecurityContext(httpServletRequest, null);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("takeCareUIValidation(HttpServletRequest, HttpServletResponse) - end. Ret is [" + ret + "]");
		}
		
		return ret;
	}
}
