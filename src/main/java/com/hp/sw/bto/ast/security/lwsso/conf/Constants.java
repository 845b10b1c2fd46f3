/*
 * Defines enums for security context types and LWSSO modes; LWSSOMode can match its exact name
 * against a string.
 */
package com.hp.sw.bto.ast.security.lwsso.conf;

public class Constants {
		public enum SecurityContextType {
		NONE,LWSSO,IDM,BA,SAML2,CUSTOM;
	}
	
	public enum LWSSOMode {
		PRODUCTION, DEMO;
		
		public boolean equals(String s) {

			return this.name().equals(s);
	    }
	}
}
