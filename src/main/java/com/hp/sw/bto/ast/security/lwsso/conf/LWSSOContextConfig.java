package com.hp.sw.bto.ast.security.lwsso.conf;

/**
 * Holds the init string given at run time. When set, it is used instead of the configuration
 * file's init string at the next init or reload.
 */
public class LWSSOContextConfig {

	private static volatile String initString;

	/**
	 * @param initStringParam the init string to use from the next load on, or null for the file's
	 */
	public static void setInitString(String initStringParam) {
		initString = initStringParam;
	}

	/**
	 * @return the init string given at run time, or null
	 */
	public static String getInitString() {
		return initString;
	}
}
