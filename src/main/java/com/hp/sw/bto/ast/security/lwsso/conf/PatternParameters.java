package com.hp.sw.bto.ast.security.lwsso.conf;

import java.util.regex.Pattern;

/**
 * A URL pattern, with an optional request parameter that must be present (and, when a value is
 * given, equal to it) for a request to match.
 */
public class PatternParameters {

	private final Pattern pattern;
	private final String parameterName;
	private final String parameterValue;

	/**
	 * @param pattern the regular expression that the whole request URL must match
	 * @param parameterName the request parameter name, or null
	 * @param parameterValue the request parameter value, or null for any value
	 */
	public PatternParameters(Pattern pattern, String parameterName, String parameterValue) {
		this.pattern = pattern;
		this.parameterName = parameterName;
		this.parameterValue = parameterValue;
	}

	/** @return the URL regular expression as given */
	public String getUrl() {
		return pattern.pattern();
	}

	/** @return the compiled URL pattern */
	public Pattern getPattern() {
		return pattern;
	}

	/** @return the request parameter name, or null */
	public String getParameterName() {
		return parameterName;
	}

	/** @return the request parameter value, or null */
	public String getParameterValue() {
		return parameterValue;
	}
}
