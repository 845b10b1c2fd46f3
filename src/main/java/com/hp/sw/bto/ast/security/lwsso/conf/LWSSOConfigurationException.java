package com.hp.sw.bto.ast.security.lwsso.conf;

/**
 * Thrown when the LWSSO configuration can not be loaded or applied.
 */
public class LWSSOConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what is wrong
	 */
	public LWSSOConfigurationException(String message) {
		super(message);
	}

	/**
	 * @param message what is wrong
	 * @param cause the underlying failure
	 */
	public LWSSOConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
