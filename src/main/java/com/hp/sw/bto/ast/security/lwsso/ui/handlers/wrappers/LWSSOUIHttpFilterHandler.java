package com.hp.sw.bto.ast.security.lwsso.ui.handlers.wrappers;

import com.hp.sw.bto.ast.security.context.LWSSOSecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContextInternalFactoryImpl;
import com.hp.sw.bto.ast.security.context.SecurityContextUtils;
import com.hp.sw.bto.ast.security.lwsso.conf.Constants;
import com.hp.sw.bto.ast.security.lwsso.utils.LWSSOMuitiDomainSupport;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Validates a web UI request by the security context types of the webui validation section. For
 * LWSSO it also answers multi-domain URLs and expires the cookie on logout requests.
 */
public class LWSSOUIHttpFilterHandler {

	/**
	 * Sets the security context of the first type that validates the request, and marks the
	 * request validated; a request answered by the multi-domain support is marked so instead.
	 */
	public void handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		for (Constants.SecurityContextType type : UIInvocationManager.getInstance().getValidation()) {
			if (type == Constants.SecurityContextType.LWSSO) {
				if (LWSSOMuitiDomainSupport.isMDSSOURL(httpServletRequest)
						&& LWSSOMuitiDomainSupport.handleMDSSOURL(httpServletRequest, httpServletResponse)) {
					return;
				}
				if (SecurityContextUtils.isLogoutRequest(httpServletRequest)) {
					// on logout the LWSSO cookie is expired instead of validated
					if (LWSSOSecurityContext.isLWSSOCookieExist(httpServletRequest)) {
						LWSSOMuitiDomainSupport.disableSSOInternal(httpServletRequest, httpServletResponse, null);
					}
					continue;
				}
				SecurityContextUtils.setRequestContainEmptyLWSSOToken(httpServletRequest,
						"".equals(LWSSOSecurityContext.getLWSSOCookieValue(httpServletRequest)));
			}
			SecurityContext securityContext = SecurityContextInternalFactoryImpl.getInstance().createValidationSecurityContext(type, httpServletRequest);
			if (securityContext != null) {
				SecurityContextUtils.setSecurityContext(httpServletRequest, securityContext);
				SecurityContextUtils.setRequestValidated(httpServletRequest, true);
				return;
			}
		}
	}
}
