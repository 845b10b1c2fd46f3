package com.hp.sw.bto.ast.security.context;

import com.hp.sw.bto.ast.security.lwsso.conf.Constants;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Creates the security contexts that make tokens.
 */
public interface SecurityContextInternalFactory {

	/**
	 * @param securityContextData the identity to put in the token
	 * @return an {@link LWSSOSecurityContext} holding a new LWSSO token
	 * @throws SecurityContextCreationException when no token can be made
	 */
	SecurityContext createUILWSSOCreationSecurityContext(SecurityContextData securityContextData) throws SecurityContextCreationException;

	/**
	 * @param securityContextData the identity to put in the token
	 * @return a {@link SAML2SecurityContext} that makes SAML2 tokens
	 * @throws SecurityContextCreationException when the creation key store can not be used
	 */
	SecurityContext createUISAML2SecurityContext(SecurityContextData securityContextData) throws SecurityContextCreationException;

	/**
	 * @param className the name of a {@link CustomSecurityContext} subclass
	 * @param properties handed to its constructor
	 * @return the new custom security context
	 * @throws SecurityContextCreationException when there is no such class or it can not be made
	 */
	CustomSecurityContext createCustomSecurityContext(String className, Properties properties) throws SecurityContextCreationException;

	/**
	 * Validates the request by one security context type: the LWSSO cookie, the SAML2 token
	 * parameter or the identity management headers.
	 *
	 * @return the security context that the request carries, or null when it carries no valid one
	 */
	SecurityContext createValidationSecurityContext(Constants.SecurityContextType type, HttpServletRequest httpServletRequest);
}
