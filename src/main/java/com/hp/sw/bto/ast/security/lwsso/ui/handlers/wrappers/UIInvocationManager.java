package com.hp.sw.bto.ast.security.lwsso.ui.handlers.wrappers;

import com.hp.sw.bto.ast.security.lwsso.conf.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the security context types that validate web UI requests, in the order they are tried.
 */
public class UIInvocationManager {

	private static final UIInvocationManager instance = new UIInvocationManager();

	private volatile List<Constants.SecurityContextType> validation = Collections.emptyList();

	/**
	 * @return the single manager
	 */
	public static UIInvocationManager getInstance() {
		return instance;
	}

	private UIInvocationManager() {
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
