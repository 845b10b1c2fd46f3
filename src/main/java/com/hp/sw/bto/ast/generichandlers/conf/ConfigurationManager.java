package com.hp.sw.bto.ast.generichandlers.conf;

/**
 * Marks a class that manages the run-time configuration of a security component.
 */
public interface ConfigurationManager {
}
