package com.hp.sw.bto.ast.security.context;

/**
 * The signed-in user of a request. Subclasses tell how the user came: by an LWSSO token, a SAML2
 * token or a custom token; a plain SecurityContext is one that the application or the identity
 * management headers gave.
 */
public class SecurityContext {

	private final SecurityContextData securityContextData;

	/**
	 * @param securityContextData the identity of the user
	 */
	public SecurityContext(SecurityContextData securityContextData) {
		this.securityContextData = securityContextData;
	}

	/**
	 * @return the identity of the user
	 */
	public SecurityContextData getSecurityContextData() {
		return securityContextData;
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + securityContextData + "]";
	}
}
