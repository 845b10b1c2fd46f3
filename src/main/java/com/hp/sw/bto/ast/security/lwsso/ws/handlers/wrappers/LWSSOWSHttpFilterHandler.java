package com.hp.sw.bto.ast.security.lwsso.ws.handlers.wrappers;

import com.hp.sw.bto.ast.security.context.SecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContextInternalFactoryImpl;
import com.hp.sw.bto.ast.security.context.SecurityContextUtils;
import com.hp.sw.bto.ast.security.lwsso.conf.Constants;
import com.hp.sw.bto.ast.security.lwsso.ws.handlers.ValidationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Validates a web service request by the security context types of the web service section.
 */
public class LWSSOWSHttpFilterHandler {

	/**
	 * Sets the security context of the first type that validates the request.
	 *
	 * @throws ValidationException when no type validates it
	 */
	public void handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ValidationException {
		for (Constants.SecurityContextType type : WSInvocationManager.getInstance().getValidation()) {
			SecurityContext securityContext = SecurityContextInternalFactoryImpl.getInstance().createValidationSecurityContext(type, httpServletRequest);
			if (securityContext != null) {
				SecurityContextUtils.setSecurityContext(httpServletRequest, securityContext);
				SecurityContextUtils.setRequestValidated(httpServletRequest, true);
				return;
			}
		}
		throw new ValidationException("No security context validates the web service request.");
	}
}
