package com.hp.sw.bto.ast.security.context;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The identity that a security context carries: user name, roles, groups and attributes.
 */
public class SecurityContextData {

	private final String userName;
	private final String[] roles;
	private final String[] groups;
	private final Map<String, String> attributes;

	/**
	 * @param userName the user name
	 * @param roles the roles, or null for none
	 * @param groups the groups, or null for none
	 * @param attributes further attributes, or null for none
	 */
	public SecurityContextData(String userName, String[] roles, String[] groups, Map<String, String> attributes) {
		this.userName = userName;
		this.roles = roles == null ? new String[0] : roles.clone();
		this.groups = groups == null ? new String[0] : groups.clone();
		this.attributes = attributes == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(attributes);
	}

	/** @return the user name */
	public String getUserName() {
		return userName;
	}

	/** @return the roles, never null */
	public String[] getRoles() {
		return roles.clone();
	}

	/** @return the groups, never null */
	public String[] getGroups() {
		return groups.clone();
	}

	/** @return the attributes, never null */
	public Map<String, String> getAttributes() {
		return Collections.unmodifiableMap(attributes);
	}

	public String toString() {
		return "userName [" + userName + "], roles " + Arrays.toString(roles) + ", groups " + Arrays.toString(groups)
				+ ", attributes " + attributes;
	}
}
