package com.hp.sw.bto.ast.security.lwsso;

import com.hp.sw.bto.ast.security.context.CustomSecurityContext;

import java.util.Properties;
import java.util.TreeSet;

/**
 * A custom security context as an application supplies one, for the tests and the example web
 * app: its token lists the properties it was given, sorted, as name=value pairs.
 */
public class ExampleCustomSecurityContext extends CustomSecurityContext {

	public ExampleCustomSecurityContext(Properties properties) {
		super(properties);
	}

	public String getToken() {
		StringBuilder token = new StringBuilder();
		for (String name : new TreeSet<String>(getProperties().stringPropertyNames())) {
			token.append(token.length() == 0 ? "" : ";").append(name).append('=').append(getProperties().getProperty(name));
		}
		return token.toString();
	}
}
