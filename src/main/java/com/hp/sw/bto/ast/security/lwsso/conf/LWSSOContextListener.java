/*
 * Initializes the shared LWSSO configuration singleton when the web application starts, taking the
 * file path from a servlet context init parameter. loadConfFile can also be called directly; it
 * tries the given file and falls back to the default configuration location when the path is null
 * or the file is missing. Other failures are logged, not thrown, so startup continues.
 */
package com.hp.sw.bto.ast.security.lwsso.conf;

import com.hp.sw.bto.ast.security.lwsso.ConfigurationManagerUtils;

import java.io.FileNotFoundException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LWSSOContextListener implements ServletContextListener{

	private static final Log logger = LogFactory.getLog(LWSSOContextListener.class);
	
	public static final String paramName = "com.hp.sw.bto.ast.security.lwsso.conf.fileLocation";
	
	public void contextDestroyed(ServletContextEvent context) {
		//No need to handle that
	}

	public void contextInitialized(ServletContextEvent context) {
		// Null when the init parameter is not declared, which leads to the default location below.
		String configFileLocation = context.getServletContext().getInitParameter(paramName);
		loadConfFile(configFileLocation);
	}
	
	
	public static void loadConfFile(String configFileLocation) {
		if(logger.isDebugEnabled()) {
			logger.debug("loadConfFile(String) - start, configFileLocation [" + configFileLocation + "]."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		
		ConfigurationManagerUtils securityConfUtils = ConfigurationManagerUtils.getInstance();
		// Repeated calls leave an already initialized instance untouched.
		if(!securityConfUtils.isInitialized()) {
			try {
				if(configFileLocation != null) {
					logger.info("initializing LWSSO from file [" + configFileLocation + "].");
					try {
						securityConfUtils.init(configFileLocation);
					} catch (FileNotFoundException e) {
						logger.warn("Can not load LWSSO configuration from file: " + configFileLocation, e);
						logger.info("initializing LWSSO from default LWSSO configuration location");
						securityConfUtils.init();
					} 
				} else {
					logger.info("initializing LWSSO from default LWSSO configuration location");
					securityConfUtils.init();
				}
			} catch (Exception e) {
				logger.error("Can not init LWSSO.",e);
			}
		}
		if(logger.isDebugEnabled()) {
			logger.debug("loadConfFile(String) - end"); //$NON-NLS-1$
		}
	}	

}
