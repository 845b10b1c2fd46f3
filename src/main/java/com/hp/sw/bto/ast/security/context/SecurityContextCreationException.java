package com.hp.sw.bto.ast.security.context;

/**
 * Thrown when a security context can not be created or a token does not validate.
 */
public class SecurityContextCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what is wrong
	 */
	public SecurityContextCreationException(String message) {
		super(message);
	}

	/**
	 * @param message what is wrong
	 * @param cause the underlying failure
	 */
	public SecurityContextCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
