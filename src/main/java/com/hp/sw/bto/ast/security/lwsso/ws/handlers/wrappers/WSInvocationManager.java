package com.hp.sw.bto.ast.security.lwsso.ws.handlers.wrappers;

import com.hp.sw.bto.ast.security.lwsso.conf.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the security context types that validate web service requests, in the order they are tried.
 */
public class WSInvocationManager {

	private static final WSInvocationManager instance = new WSInvocationManager();

	private volatile List<Constants.SecurityContextType> validation = Collections.emptyList();

	/**
	 * @return the single manager
	 */
	public static WSInvocationManager getInstance() {
		return instance;
	}

	private WSInvocationManager() {
	}

	/**
	 * @param validation the validation section of the configuration; null for none
	 */
	public void init(List<Constants.SecurityContextType> validation) {
		this.validation = validation == null ? Collections.<Constants.SecurityContextType>emptyList()
				: Collections.unmodifiableList(new ArrayList<Constants.SecurityContextType>(validation));
	}

	/**
	 * @return the security context types to try, in order
	 */
	public List<Constants.SecurityContextType> getValidation() {
		return validation;
	}
}
