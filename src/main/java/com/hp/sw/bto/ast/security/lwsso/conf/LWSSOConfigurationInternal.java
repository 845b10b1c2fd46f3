package com.hp.sw.bto.ast.security.lwsso.conf;

/**
 * Marks the facade that the integration code uses to reach the LWSSO configuration.
 */
public interface LWSSOConfigurationInternal {
}
