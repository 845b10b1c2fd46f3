package com.hp.sw.bto.ast.security.context;

import java.util.Properties;

/**
 * A security context whose token the application defines. A subclass has a public constructor
 * that takes the {@link Properties} given to
 * {@link com.hp.sw.bto.ast.security.lwsso.LWSSOUtils#getSecurityToken4URL}.
 */
public abstract class CustomSecurityContext extends SecurityContext {

	private final Properties properties;

	/**
	 * @param properties the properties of the token, may be null
	 */
	protected CustomSecurityContext(Properties properties) {
		super(null);
		this.properties = properties;
	}

	/**
	 * @return the properties of the token, may be null
	 */
	protected Properties getProperties() {
		return properties;
	}

	/**
	 * @return the token for a URL
	 */
	public abstract String getToken();
}
