package com.hp.sw.bto.ast.security.lwsso.ws.handlers;

/**
 * Thrown when a web service request carries no security context that validates.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what is wrong
	 */
	public ValidationException(String message) {
		super(message);
	}
}
