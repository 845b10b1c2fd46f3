package com.hp.sw.bto.ast.security.context;

/**
 * A security context that makes and reads SAML2 tokens.
 */
public class SAML2SecurityContext extends SecurityContext {

	/** The request parameter that carries a SAML2 token to validate. */
	public static final String SAML2_TOKEN_PARAMETER = "SAML2Token";

	/**
	 * @throws SecurityContextCreationException when the creation key store can not be used
	 */
	public SAML2SecurityContext(SecurityContextData securityContextData) throws SecurityContextCreationException {
		super(securityContextData);
		throw new SecurityContextCreationException("SAML2 tokens are not supported yet.");
	}

	/**
	 * @param destination the recipient of the assertion, may be null
	 * @return the Base64-encoded signed assertion, or null when it can not be made
	 */
	public String getToken(String destination) {
		return null;
	}

	/**
	 * Validates a SAML2 token and reads the identity back from it.
	 *
	 * @throws SecurityContextCreationException when the token does not validate
	 */
	public static SAML2SecurityContext validate(String token) throws SecurityContextCreationException {
		throw new SecurityContextCreationException("SAML2 tokens are not supported yet.");
	}
}
