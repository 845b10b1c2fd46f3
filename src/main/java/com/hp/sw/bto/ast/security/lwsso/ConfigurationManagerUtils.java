package com.hp.sw.bto.ast.security.lwsso;

import com.hp.sw.bto.ast.generichandlers.conf.ConfigurationManager;
import com.hp.sw.bto.ast.security.context.LWSSOInternalUtils;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationException;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationImpl;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationInternal;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationManager;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOContextConfig;
import com.hp.sw.bto.ast.security.lwsso.conf.ManifestReader;
import com.hp.sw.bto.ast.security.lwsso.ui.handlers.wrappers.UIInvocationManager;
import com.hp.sw.bto.ast.security.lwsso.ws.handlers.wrappers.WSInvocationManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.DefaultBootstrap;

/**
 * Process-wide facade over LWSSOConfigurationManager. The init, reload and isInitialized methods
 * lock this object, so a load and its follow-up wiring of invocation managers and SAML2 run as one
 * step. The getters and setters below take no lock and pass straight through to whatever
 * configuration is current.
 */
public class ConfigurationManagerUtils implements ConfigurationManager, LWSSOConfigurationInternal {
	
	private static final Log logger = LogFactory.getLog(ConfigurationManagerUtils.class);
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no locking
	 * of its own.
	 */
	private static final ConfigurationManagerUtils instance = new ConfigurationManagerUtils();
	
	/**
	 * The only way to reach the instance, because the constructor is private.
	 */
	public static ConfigurationManagerUtils getInstance() {
		return instance;
	}
	
	/**
	 * Private so that callers share the single instance and its monitor, which all init and reload
	 * calls use.
	 */
	private ConfigurationManagerUtils() {
		if (logger.isDebugEnabled()) {
			// The class does not override toString, so this prints the default class name and
			// identity hash. That lets log lines from different instances be told apart.
			logger.debug("ConfigurationManagerUtils - default constructor; this is ["+this+"].");
		}
	}
	
	/**
	 * Initialize and enriches the given LWSSO Configuration from integration means
	 * by creating context of invocation managers or applying other customized functionality. 
	 */
	private synchronized void internalInit(LWSSOConfigurationImpl configuration) {
		// Callers must first load the configuration into LWSSOConfigurationManager and then pass
		// in the result. Every init variant runs this once, only on the first successful load, and
		// every reload runs it again. The method is private and synchronized on the same monitor
		// as its callers, so the lock is simply re-entered.
		if (logger.isDebugEnabled()) {
			logger.debug("internalInit(LWSSOConfiguration) - start");
		}

		// The web-service and web-UI invocation managers are set up only when a configuration
		// object is present.
		if (configuration != null) { // just a precaution
			// init the context invocation objects for web service integration
			WSInvocationManager.getInstance().init(configuration.getWebService());
			// The UI manager is set up only when a web-UI section exists. If a reload drops that
			// section, UIInvocationManager is not called again and keeps whatever it was last
			// given.
			if (configuration.getWebuiConfig() != null) {
				// init the context invocation objects for webui integration
				UIInvocationManager.getInstance().init(configuration.getWebuiConfig().getValidation());
			}
		}
		
		// init SAML2 support
		if (configuration.isEnabledSAML2Support()) {
			// Any failure while starting the SAML2 library surfaces as an
			// LWSSOConfigurationException out of init or reload. By then the WS and UI invocation
			// managers have already been set up from this configuration.
			try {
				if (logger.isDebugEnabled()) {
					// Logs which class loader supplied the SAML2 library, which helps when several
					// copies are on the class path.
					logger.debug("Access to ["+DefaultBootstrap.class.getName()+".bootstrap()]. ClassLoader: "+DefaultBootstrap.class.getClassLoader().toString());
				}
				// Runs on every init and reload while SAML2 support is enabled, not just the first
				// time.
				DefaultBootstrap.bootstrap();
			} catch (Exception e) {
				String errorString = "Can not load SAML2 library";
				logger.error(errorString, e);
				// The original exception is kept as the cause, so its stack trace stays available
				// to callers.
				throw new LWSSOConfigurationException(errorString, e);
			}
		}

		// Records who triggered this wiring step. Together with the entry calls, it shows the call
		// chain behind each load or reload.
		LWSSOInternalUtils.logCallingStack(this);
		if (logger.isDebugEnabled()) {
			logger.debug("internalInit(LWSSOConfiguration) - end");
		}
	}

	/**
	 * Gets the LWSSO configuration.
	 */
	public static LWSSOConfigurationImpl getLWSSOConfiguration() {
		// Fetched again on each call and never cached here. After a reload, every delegating
		// method below acts on the new configuration object.
		return LWSSOConfigurationManager.getInstance().getConfiguration();
	}
	
	/**
	 * Initializes the LW-SSO framework with the default configuration source,
	 * unless it is already initialized.
	 */
	public synchronized void init() {
		if (logger.isDebugEnabled()) {
			logger.debug("init() - start");
		}
		// Logged before the initialized check, so calls that turn out to do nothing are still
		// traced.
		LWSSOInternalUtils.logCallingStack(this);

		LWSSOConfigurationManager configurationManager = LWSSOConfigurationManager.getInstance();
		// First call wins. Once initialized, later init calls are ignored whatever source they
		// name, and only the "Already initialized." line records them. Use reload to switch
		// sources.
		if (!configurationManager.isInitialized()) {
			logger.debug("Still not initialized - init now.");
			// Loads from the manager's default source. This must finish before getConfiguration,
			// which hands the freshly loaded object to internalInit.
			configurationManager.init();
			LWSSOConfigurationImpl configuration = configurationManager.getConfiguration();
			// Reached only on the branch that actually loaded, so the invocation managers and
			// SAML2 are not set up twice by repeated init calls.
			internalInit(configuration);
		}
		else {
			// Debug-level only, so an ignored init call leaves no trace unless debug logging is
			// on.
			logger.debug("Already initialized.");
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("init() - end");
		}
	}

	
	/**
	 * Initializes the LW-SSO framework.
	 * It reads the configuration from the given filename.
	 * 
	 * @param fileName -
	 *            The input file.
	 */
	public synchronized void init(String fileName) throws FileNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("init(String) - start");
		}
		// Logged before the initialized check, so calls that turn out to do nothing are still
		// traced.
		LWSSOInternalUtils.logCallingStack(this);
		
		LWSSOConfigurationManager configurationManager = LWSSOConfigurationManager.getInstance();
		// If already initialized, fileName is ignored, even if it names a different or missing
		// file. No FileNotFoundException is thrown in that case.
		if (!configurationManager.isInitialized()) {
			logger.debug("Still not initialized - init now.");
			// If this throws FileNotFoundException, the two lines after it are skipped and
			// internalInit does not run for this call.
			configurationManager.init(fileName);
			LWSSOConfigurationImpl configuration = configurationManager.getConfiguration();
			// Reached only on the branch that actually loaded.
			internalInit(configuration);
		}
		else {
			logger.debug("Already initialized.");
		}
				
		if (logger.isDebugEnabled()) {
			logger.debug("init(String) - end");
		}
	}

	
	/**
	 * Initializes the LW-SSO framework.
	 * It reads the configuration from the given InputStream.
	 * 
	 * @param inputStream -
	 *            The input stream.
	 */
	public synchronized void init(InputStream inputStream) {
		if (logger.isDebugEnabled()) {
			logger.debug("init(InputStream) - start");
		}
		// Logged before the initialized check, so calls that turn out to do nothing are still
		// traced.
		LWSSOInternalUtils.logCallingStack(this);
		
		LWSSOConfigurationManager configurationManager = LWSSOConfigurationManager.getInstance();
		// If already initialized, the stream is not passed on and is left untouched by this
		// method. Closing it stays with the caller either way.
		if (!configurationManager.isInitialized()) {
			logger.debug("Still not initialized - init now.");
			// Any exception from loading the stream skips the wiring below.
			configurationManager.init(inputStream);
			LWSSOConfigurationImpl configuration = configurationManager.getConfiguration();
			internalInit(configuration);
		}
		else {
			logger.debug("Already initialized.");
		}
				
		if (logger.isDebugEnabled()) {
			logger.debug("init(InputStream) - end");
		}
	}

	
	/**
	 * Initializes the LW-SSO framework from String configuration.
	 * 
	 * @param theWholeConfiguration -
	 *            The configuration string.
	 */
	public synchronized void initFromString(String theWholeConfiguration) {
		if (logger.isDebugEnabled()) {
			logger.debug("initFromString(String) - start");
		}
		// Logged before the initialized check, so calls that turn out to do nothing are still
		// traced.
		LWSSOInternalUtils.logCallingStack(this);
		
		LWSSOConfigurationManager configurationManager = LWSSOConfigurationManager.getInstance();
		// If already initialized, the given configuration text is ignored.
		if (!configurationManager.isInitialized()) {
			logger.debug("Still not initialized - init now.");
			// Any exception from parsing the string skips the wiring below.
			configurationManager.initFromString(theWholeConfiguration);
			LWSSOConfigurationImpl configuration = configurationManager.getConfiguration();
			internalInit(configuration);
		}
		else {
			logger.debug("Already initialized.");
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("initFromString(String) - end");
		}
	}
	
	/**
	 * Checks whether LW-SSO is initialized.
	 * @return - true if initialized, false otherwise.
	 */
	public synchronized boolean isInitialized( ) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("isInitialized() - start");
		}

		LWSSOConfigurationManager configurationManager = LWSSOConfigurationManager.getInstance();
		// Synchronized, so a call made while another thread is inside init or reload on this
		// instance waits and then reports the state after that call.
		boolean returnboolean = configurationManager.isInitialized();
		
		if (logger.isDebugEnabled()) {
			logger.debug("isInitialized() - end");
		}

		return returnboolean;
	} // end of isInitialized method
	

	/**
	 * Reloads the LW-SSO framework from the default configuration source.
	 */
	public synchronized void reload( ) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("reload() - start");
		}
		// Traced like init, so reloads can be matched to their callers in the log.
		LWSSOInternalUtils.logCallingStack(this);
		
		LWSSOConfigurationManager configurationManager = LWSSOConfigurationManager.getInstance();
		// Unlike init, there is no initialized check, so every call reloads from the default
		// source.
		configurationManager.reload();
		LWSSOConfigurationImpl configuration = configurationManager.getConfiguration();
		// Rewires the invocation managers and repeats the SAML2 bootstrap on each reload. Any
		// exception from the reload above skips this step.
		internalInit(configuration);
		
		if (logger.isDebugEnabled()) {
			logger.debug("reload() - end");
		}
	} // end of reload method
	


	/**
	 * Reloads the LW-SSO framework from the given filename.
	 * 
	 * @param fileName -
	 *            The input file
	 */
	public synchronized void reload(String fileName) throws FileNotFoundException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("reload(String) - start");
		}
		LWSSOInternalUtils.logCallingStack(this);
		
		LWSSOConfigurationManager configurationManager = LWSSOConfigurationManager.getInstance();
		// A FileNotFoundException here propagates before internalInit runs, so the invocation
		// managers keep their earlier setup.
		configurationManager.reload(fileName);
		LWSSOConfigurationImpl configuration = configurationManager.getConfiguration();
		// Runs only if the reload above returned normally.
		internalInit(configuration);
		
		if (logger.isDebugEnabled()) {
			logger.debug("reload(String) - end");
		}
	} // end of reload method
	

	/**
	 * Reloads the LW-SSO framework from the given InputStream.
	 * 
	 * @param inputStream -
	 *            The input stream.
	 */
	public synchronized void reload(InputStream inputStream) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("reload(InputStream) - start");
		}
		LWSSOInternalUtils.logCallingStack(this);
		
		LWSSOConfigurationManager configurationManager = LWSSOConfigurationManager.getInstance();
		// The stream is only passed on. Closing it stays with the caller.
		configurationManager.reload(inputStream);
		LWSSOConfigurationImpl configuration = configurationManager.getConfiguration();
		// Runs only if the reload above returned normally.
		internalInit(configuration);
		
		if (logger.isDebugEnabled()) {
			logger.debug("reload(InputStream) - end");
		}
	} // end of reload method
	

	/**
	 * Reload the LW-SSO framework from string configuration.
	 * 
	 * @param theWholeConfiguration -
	 *            The configuration string.
	 */
	public synchronized void reloadFromString(String theWholeConfiguration) {
		if (logger.isDebugEnabled()) {
			logger.debug("reloadFromString(String) - start");
		}
		LWSSOInternalUtils.logCallingStack(this);
		
		LWSSOConfigurationManager configurationManager = LWSSOConfigurationManager.getInstance();
		// No initialized check, so the string replaces the current configuration on every call.
		configurationManager.reloadFromString(theWholeConfiguration);
		LWSSOConfigurationImpl configuration = configurationManager.getConfiguration();
		// Runs only if the reload above returned normally.
		internalInit(configuration);
		
		if (logger.isDebugEnabled()) {
			logger.debug("reloadFromString(String) - end");
		}
	}

	
	/**
	 * Sets a new LW-SSO init string for the framework encryption of SSO tokens.
	 * 
	 * @param initStringParam -
	 *            The init string.
	 */
	public static void setInitString(String initStringParam) {
		// Static, and it writes to LWSSOContextConfig rather than to the current configuration
		// object. No crypto rebuild or persistence happens here, unlike the two instance methods
		// below.
		LWSSOContextConfig.setInitString(initStringParam);
	}
	
	/**
	 * Sets a new LW-SSO init string in the configuration and recreates the crypto.
	 * 
	 * @param initStringParam -
	 *            The init string.
	 */
	public void setInitStringAndRecreateCrypto(String initStringParam) {
		if (logger.isDebugEnabled()) {
			// Debug-logged here, unlike the other pass-through setters in this class.
			logger.debug("setInitStringAndRecreateCrypto(String).");
		}
		// Acts on the configuration that is current at the time of the call. A later reload
		// replaces that object.
		getLWSSOConfiguration().setInitStringAndRecreateCrypto(initStringParam);
	}
	
	
	/**
	 * Sets a new LW-SSO init string, persists it and recreates the crypto.
	 * 
	 * @param initStringParam -
	 *            The init string.
	 */
	public void setInitStringAndPersistAndRecreateCrypto(String initStringParam) {
		// Same target as above. The extra persist step is done by the configuration object, not
		// here.
		getLWSSOConfiguration().setInitStringAndPersistAndRecreateCrypto(initStringParam);
	}
	
	/**
	 * Sets the token expiration period.
	 * 
	 * @param expirationPeriod -
	 *            The token expiration period.
	 */
	public void setExpirationPeriod(int expirationPeriod) {
		// This and the other pass-through setters below are not synchronized. They can run at the
		// same time as a reload and then act on whichever configuration object
		// getLWSSOConfiguration returns at that moment.
		getLWSSOConfiguration().setExpirationPeriod(expirationPeriod);
	}
	
	/**
	 * Gets the LWSSO plugin type.
	 * 
	 * @return - The plugin type. 
	 */
	public String getLWSSOPluginType() {
		// Like every getter below, this reads the current configuration at call time. Values read
		// before a reload are not refreshed.
		return getLWSSOConfiguration().getLWSSOPluginType();
	}
	
	/**
	 * Gets the role prefix.
	 * 
	 * @return - The role prefix.
	 */
	public String getRolePrefix() {
		return getLWSSOConfiguration().getRolePrefix();
	}

	/**
	 * Checks whether role taking from plugin to LW-SSO is enabled.
	 * 
	 * @return - true if enabled, false otherwise.
	 */
	public boolean isTakeRolesFromPlugin2LWSSO() {
		return getLWSSOConfiguration().isTakeRolesFromPlugin2LWSSO();
	}
	
	/**
	 * Gets a regular expression for role taking from LW-SSO token to plugin.
	 * 
	 * @return - the regular expression.
	 */
	public  String getTakeRolesFromLWSSO2Plugin( ) {
		return getLWSSOConfiguration().getTakeRolesFromLWSSO2Plugin();
	}
	
	/**
	 * Gets the role case conversion strategy.
	 * 
	 * @return - The role case conversion strategy.
	 */
	public String getRoleCaseConversion() {
		return getLWSSOConfiguration().getRoleCaseConversion();
	}
	
	/**
	 * Gets the group prefix.
	 * 
	 * @return - The group prefix.
	 */
	public String getGroupPrefix() {
		return getLWSSOConfiguration().getGroupPrefix();
	}	
	

	/**
	 * Checks whether group taking from plugin to LW-SSO is enabled.
	 * 
	 * @return - true if enabled, false otherwise.
	 */
	public boolean isTakeGroupsFromPlugin2LWSSO( ) {
		return getLWSSOConfiguration().isTakeGroupsFromPlugin2LWSSO();
	}	
	
	/**
	 * Gets a regular expression for group taking from LW-SSO token to plugin.
	 * 
	 * @return - the regular expression.
	 */
	public String getTakeGroupsFromLWSSO2Plugin( ) {
		return getLWSSOConfiguration().getTakeGroupsFromLWSSO2Plugin();
	}	
	
	/**
	 * Gets the group case conversion strategy.
	 * 
	 * @return - The group case conversion strategy.
	 */
	public String getGroupCaseConversion( ) {
		return getLWSSOConfiguration().getGroupCaseConversion();
	}	
	
	/**
	* Gets the build time of the LWSSO jar.
	* 
	* @return - The build time.
	*/
	public static String getBuildTime() {
		// Read from the jar manifest through ManifestReader, not from the loaded configuration.
		return ManifestReader.getBuildTime();
	}
	
	/**
	* Gets the build version.
	* 
	* @return - The build version.
	*/
	public static String getBuildVersion() {
		// Read from the jar manifest, so it can differ from the fixed value returned by
		// getVersion.
		return ManifestReader.getBuildVersion();
	}
	
	/**
	* Gets the framework version.
	* 
	* @return - The framework version.
	*/
	public static String getVersion() {
		// Hard-coded and unrelated to the manifest. It does not change with builds.
		return "2.0";
	}
	
	/**
	* Gets the component name.
	* 
	* @return - The component name.
	*/
	public static String getName() {
		// Fixed display name. It is not read from configuration.
		return "Lightweight Single Sign On framework";
	}
	
	
	/**
	 * Gets the configuration string.
	 * 
	 * @return - The configuration string.
	 */
	public String getConfigurationString() {
		
		if (logger.isDebugEnabled()) {
			logger.debug("getConfigurationString() - start");
		}
		// Read straight from the manager rather than through getLWSSOConfiguration, and without
		// taking this object's lock.
		LWSSOConfigurationManager configurationManager = LWSSOConfigurationManager.getInstance();
			
		// Whatever the manager holds at this moment. During a concurrent reload this may be the
		// old or the new text.
		String configurationString = configurationManager.getConfigurationString();
			
		if (logger.isDebugEnabled()) {
			logger.debug("getConfigurationString() - end");
		}

		return configurationString;
	}


	/**
	 * Sets the LWSSO enabled.
	 *
	 * @param enabled - enable was given
	 */
	public void setEnabled(boolean enabled) {
		getLWSSOConfiguration().setEnabled(enabled);
	}

	
	/**
	 * adds the given protected domain to the list of protected domains.
	 *
	 * @param protectedDomain - the domain to add to the configuration
	 */
	public void addProtectedDomain(String protectedDomain) {
		// Adds one entry. Use clearProtectedDomains first to replace the whole list.
		getLWSSOConfiguration().addProtectedDomain(protectedDomain);
	}
	
	/**
	 * Remove all protected domains from the configuration.
	 */
	public void clearProtectedDomains() {
		getLWSSOConfiguration().clearProtectedDomains();
	}
	
	/**
	 * Gets the list of the protected domain.
	 *
	 * @return the list of the protected domain
	 */
	public String[] getProtectedDomains() {
		return getLWSSOConfiguration().getProtectedDomains();
	}
	
	/**
	 * Gets the domain.
	 *
	 * @return the domain
	 */
	public String getDomain() {
		return getLWSSOConfiguration().getDomain();
	}
	
	/**
	 * Gets the expiration period.
	 *
	 * @return the expiration period
	 */
	public int getExpirationPeriod() {
		return getLWSSOConfiguration().getExpirationPeriod();
	}
	
	/**
	 * Gets the LWSSO init string.
	 *
	 * @return the LWSSO init string
	 */
	public String getInitString() {
		return getLWSSOConfiguration().getInitString();
	}
	
	/**
	 * Checks if is lWSSO enabled.
	 *
	 * @return true, if is lWSSO enabled
	 */
	public boolean isEnabled() {
		return getLWSSOConfiguration().isEnabled();
	}
	
	/**
	 * Checks if is lWSSO cookie created.
	 *
	 * @return true, if is lWSSO cookie created
	 */
	public boolean isEnabledCookieCreation() {
		return getLWSSOConfiguration().isEnabledCookieCreation();
	}
	
	/**
	 * Checks if this is LWSSO auto cookie creation enabled.
	 *
	 * @return true if this is LWSSO auto cookie creation enabled
	 */
	public boolean isEnabledAutoCookieCreation() {
		return getLWSSOConfiguration().isEnabledAutoCookieCreation();
	}
	
	/**
	 * Gets the LWSSO mode.
	 * 
	 * @return the LWSSO mode
	 */
	public String getLWSSOMode() {
		return getLWSSOConfiguration().getLWSSOMode();
	}
	
	/**
	 * Sets the LWSSO mode.
	 * 
	 * @param  mode to set
	 */
	public void setLWSSOMode(String mode) {
		// This class passes the mode through without checking it.
		getLWSSOConfiguration().setLWSSOMode(mode);
	}

	/**
	 * Sets the domain.
	 *
	 * @param domain - domain to set to the configuration
	 */
	public void setDomain(String domain) {
		getLWSSOConfiguration().setDomain(domain);
	}

	/**
	 * Determines if the lw-sso cookie creation feature is set.
	 *
	 * @param enabledCookieCreation - indicator for setting the lw-sso cookie creation to the configuration
	 */
	public void setEnabledCookieCreation(boolean enabledCookieCreation) {
		getLWSSOConfiguration().setEnabledCookieCreation(enabledCookieCreation);
	}
	
	/**
	 * Gets the full server URL.
	 *
	 * @return the full server URL
	 */
	public String getFullServerURL() {
		return getLWSSOConfiguration().getFullServerURL();
	}
	
	/**
	 * Returns the IPs of the reverse proxy servers.
	 *
	 * @return the IPs of the reverse proxy servers
	 */
	public String[] getReverseProxyIPs() {
		return getLWSSOConfiguration().getReverseProxyIPs();
	}
	
	/**
	 * Checks if usage of reverse proxy infrastructure is enabled
	 *
	 * @return - true if usage of reverse proxy infrastructure is enabled
	 */
	public boolean isReverseProxyEnabled() {
		return getLWSSOConfiguration().isReverseProxyEnabled();
	}
	
	/**
	 * Sets the reverse proxy configuration.
	 *
	 * @param fullServerURL - full server URL of the reverse proxy server
	 * @param reverseProxyIPs - list of reverse proxy IPs
	 */
	public void setReverseProxy(String fullServerURL, String[] reverseProxyIPs) {
		// URL and IP list are passed together in one call, so they are always set as a pair.
		getLWSSOConfiguration().setReverseProxy(fullServerURL, reverseProxyIPs);
	}

	/**
	 * Determines whether the reverse proxy feature should be enabled.
	 * 
	 * @param reverseProxyEnabled
	 */
	public void setReverseProxyEnabled(boolean reverseProxyEnabled) {
		// Separate from setReverseProxy. Setting the URL and IPs does not change the enabled flag
		// here.
		getLWSSOConfiguration().setReverseProxyEnabled(reverseProxyEnabled);
	}
	
	/**
	 *	Gets the SAML2 created token expiration period.
	 *
	 * @return  - the saml2 created token expiration period
	 */
	public int getSaml2CreationExpirationPeriod() {
		return getLWSSOConfiguration().getSaml2CreationExpirationPeriod();
	}
	
	/**
	 * Gets the name of the attribute in the SAML2 created token used for groups.
	 *
	 * @return  - the name of the attribute in the SAML2 created token used for groups
	 */
	public String getSaml2CreationGroupAttributeName() {
		return getLWSSOConfiguration().getSaml2CreationGroupAttributeName();
	}
	
	/**
	 * Gets the file name of the SAML2 creation keystore.
	 *
	 * @return  - the file name of the SAML2 creation keystore
	 */
	public String getSaml2CreationKeyStoreFileName() {
		return getLWSSOConfiguration().getSaml2CreationKeyStoreFileName();
	}
	
	/**
	 * Gets the password of the SAML2 creation keystore.
	 *
	 * @return  - the password of the SAML2 creation keystore
	 */
	public String getSaml2CreationKeyStorePassword() {
		return getLWSSOConfiguration().getSaml2CreationKeyStorePassword();
	}
	
	/**
	 * Gets the type of the SAML2 creation keystore.
	 *
	 * @return  - the type of the SAML2 creation keystore
	 */
	public String getSaml2CreationKeyStoreType() {
		return getLWSSOConfiguration().getSaml2CreationKeyStoreType();
	}
	
	/**
	 * Gets the alias of the private key in the SAML2 creation keystore.
	 *
	 * @return  - the alias of the private key in the SAML2 creation keystore
	 */
	public String getSaml2CreationPrivateKeyAlias() {
		return getLWSSOConfiguration().getSaml2CreationPrivateKeyAlias();
	}
	
	/**
	 * Gets the password of the private key in the SAML2 creation keystore.
	 *
	 * @return  - the password of the private key in the SAML2 creation keystore
	 */
	public String getSaml2CreationPrivateKeyPassword() {
		return getLWSSOConfiguration().getSaml2CreationPrivateKeyPassword();
	}
	
	/**
	 * Gets the name of the attribute in the SAML2 created token used for roles.
	 *
	 * @return  - the name of the attribute in the SAML2 created token used for roles
	 */
	public String getSaml2CreationRoleAttributeName() {
		return getLWSSOConfiguration().getSaml2CreationRoleAttributeName();
	}
	
	/**
	 * Gets the SAML2 signature algorithm used in creation mode.
	 *
	 * @return  - the SAML2 signature algorithm used in creation mode
	 */
	public String getSaml2CreationSignatureAlgorithm() {
		return getLWSSOConfiguration().getSaml2CreationSignatureAlgorithm();
	}

	/**
	 * Gets the name of the group attribute in the SAML2 validated token.
	 *
	 * @return  - the name of the group attribute in the SAML2 validated token
	 */
	public String getSaml2ValidationGroupAttributeName() {
		return getLWSSOConfiguration().getSaml2ValidationGroupAttributeName();
	}

	/**
	 * Gets the file name of the SAML2 validation keystore.
	 *
	 * @return  - the file name of the SAML2 validation keystore
	 */
	public String getSaml2ValidationKeyStoreFileName() {
		return getLWSSOConfiguration().getSaml2ValidationKeyStoreFileName();
	}
	
	/**
	 * Gets the password of the SAML2 validation keystore.
	 *
	 * @return  - the password of the SAML2 validation keystore
	 */
	public String getSaml2ValidationKeyStorePassword() {
		return getLWSSOConfiguration().getSaml2ValidationKeyStorePassword();
	}
	
	/**
	 * Gets the type of the SAML2 validation keystore.
	 *
	 * @return  - the type of the SAML2 validation keystore
	 */
	public String getSaml2ValidationKeyStoreType() {
		return getLWSSOConfiguration().getSaml2ValidationKeyStoreType();
	}
	
	/**
	 * Gets the alias of the public key in the SAML2 validation keystore.
	 *
	 * @return  - the alias of the public key in the SAML2 validation keystore
	 */
	public String getSaml2ValidationPublicKeyAlias() {
		return getLWSSOConfiguration().getSaml2ValidationPublicKeyAlias();
	}
	
	/**
	 * Gets the name of the roles attribute in the SAML2 validated token.
	 *
	 * @return  - the name of the roles attribute in the SAML2 validated token
	 */
	public String getSaml2ValidationRoleAttributeName() {
		return getLWSSOConfiguration().getSaml2ValidationRoleAttributeName();
	}
	
	/**
	 * Determines if file lookup in the classpath is enabled.
	 *
	 * @return  - if file lookup in the classpath is enabled
	 */
	public boolean isSaml2CreationLookForKeyStoreInClasspath() {
		return getLWSSOConfiguration().isSaml2CreationLookForKeyStoreInClasspath();
	}
	
	/**
	 * Determines if using gzip compression is enabled.
	 *
	 * @return  - if using gzip compression is enabled
	 */
	public boolean isSaml2CreationUseGZIPCompression() {
		return getLWSSOConfiguration().isSaml2CreationUseGZIPCompression();
	}
	
	/**
	 * Determines if file lookup in the classpath is enabled.
	 *
	 * @return  - if file lookup in the classpath is enabled
	 */
	public boolean isSaml2ValidationLookForKeyStoreInClasspath() {
		return getLWSSOConfiguration().isSaml2ValidationLookForKeyStoreInClasspath();
	}
	
	/**
	 * Determines if using gzip compression is enabled.
	 *
	 * @return  - if using gzip compression is enabled
	 */
	public boolean isSaml2ValidationUseGZIPCompression() {
		return getLWSSOConfiguration().isSaml2ValidationUseGZIPCompression();
	}
	
	/**
	 * Sets the SAML2 expiration period.
	 *
	 * @param expirationPeriod  - the SAML2 expiration period
	 */
	public void setSaml2CreationExpirationPeriod(int expirationPeriod) {
		getLWSSOConfiguration().setSaml2CreationExpirationPeriod(expirationPeriod);
	}
	
	/**
	 * Sets the group attribute name of the SAML2 creation token.
	 *
	 * @param groupAttributeName  - the group attribute name of the SAML2 created token
	 */
	public void setSaml2CreationGroupAttributeName(String groupAttributeName) {
		getLWSSOConfiguration().setSaml2CreationGroupAttributeName(groupAttributeName);
	}
	
	/**
	 * Sets the file name of the SAML2 creation keystore.
	 *
	 * @param keyStoreFileName  - the file name of the SAML2 creation keystore
	 */
	public void setSaml2CreationKeyStoreFileName(String keyStoreFileName) {
		getLWSSOConfiguration().setSaml2CreationKeyStoreFileName(keyStoreFileName);
	}
	
	/**
	 * Sets the password of the SAML2 creation keystore.
	 *
	 * @param keyStorePassword  - the password of the SAML2 creation keystore
	 */
	public void setSaml2CreationKeyStorePassword(String keyStorePassword) {
		getLWSSOConfiguration().setSaml2CreationKeyStorePassword(keyStorePassword);
	}
	
	/**
	 * Sets the type of the SAML2 creation keystore.
	 *
	 * @param keyStoreType  - the type of the SAML2 creation keystore
	 */
	public void setSaml2CreationKeyStoreType(String keyStoreType) {
		getLWSSOConfiguration().setSaml2CreationKeyStoreType(keyStoreType);
	}
	
	/**
	 * Sets the lookup in classpath for the SAML2 creation keystore.
	 *
	 * @param lookForKeyStoreInClasspath  - the lookup in classpath for the SAML2 creation keystore
	 */
	public void setSaml2CreationLookForKeyStoreInClasspath(boolean lookForKeyStoreInClasspath) {
		getLWSSOConfiguration().setSaml2CreationLookForKeyStoreInClasspath(lookForKeyStoreInClasspath);
	}
	
	/**
	 * Sets the private key alias of the SAML2 creation token.
	 *
	 * @param privateKeyAlias  - the private key alias of the SAML2 creation token
	 */
	public void setSaml2CreationPrivateKeyAlias(String privateKeyAlias) {
		getLWSSOConfiguration().setSaml2CreationPrivateKeyAlias(privateKeyAlias);
	}
	
	/**
	 * Sets the password of the private key in the SAML2 creation keystore.
	 *
	 * @param privateKeyPassword  - the password of the private key in the SAML2 creation keystore
	 */
	public void setSaml2CreationPrivateKeyPassword(String privateKeyPassword) {
		getLWSSOConfiguration().setSaml2CreationPrivateKeyPassword(privateKeyPassword);
	}
	
	/**
	 * Sets the role attribute name of the SAML2 creation token.
	 *
	 * @param roleAttributeName  - the role attribute name of the SAML2 creation token
	 */
	public void setSaml2CreationRoleAttributeName(String roleAttributeName) {
		getLWSSOConfiguration().setSaml2CreationRoleAttributeName(roleAttributeName);
	}

	/**
	 * Sets the signature algorithm for generating the SAML2 digital signature 
	 * when in creation mode.
	 *
	 * @param signatureAlgorithm - the signature algorithm for generating the SAML2 digital signature 
	 *        when in creation mode
	 */
	public void setSaml2CreationSignatureAlgorithm(String signatureAlgorithm) {
		getLWSSOConfiguration().setSaml2CreationSignatureAlgorithm(signatureAlgorithm);
	}
	
	/**
	 * Sets using GZIP compression for creating a SAML2 token.
	 *
	 * @param useGZIPCompression  - using GZIP compression for creating a SAML2 token
	 */
	public void setSaml2CreationUseGZIPCompression(boolean useGZIPCompression) {
		getLWSSOConfiguration().setSaml2CreationUseGZIPCompression(useGZIPCompression);
	}
	
	/**
	 * Sets the group attribute name of the SAML2 validated token.
	 *
	 * @param groupAttributeName  - the group attribute name of the SAML2 validated token
	 */
	public void setSaml2ValidationGroupAttributeName(String groupAttributeName) {
		getLWSSOConfiguration().setSaml2ValidationGroupAttributeName(groupAttributeName);
	}

	/**
	 * Sets the file name of the SAML2 validation keystore.
	 *
	 * @param keyStoreFileName  - the file name of the SAML2 validation keystore
	 */
	public void setSaml2ValidationKeyStoreFileName(String keyStoreFileName) {
		getLWSSOConfiguration().setSaml2ValidationKeyStoreFileName(keyStoreFileName);
	}
	
	/**
	 * Sets the password of the SAML2 validation keystore.
	 *
	 * @param keyStorePassword  - the password of the SAML2 validation keystore
	 */
	public void setSaml2ValidationKeyStorePassword(String keyStorePassword) {
		getLWSSOConfiguration().setSaml2ValidationKeyStorePassword(keyStorePassword);
	}
	
	/**
	 * Sets the type of the SAML2 validation keystore.
	 *
	 * @param keyStoreType  - the type of the SAML2 validation keystore
	 */
	public void setSaml2ValidationKeyStoreType(String keyStoreType) {
		getLWSSOConfiguration().setSaml2ValidationKeyStoreType(keyStoreType);
	}
	
	/**
	 * Sets the lookup in classpath for the SAML2 validation keystore.
	 *
	 * @param lookForKeyStoreInClasspath  - the lookup in classpath for the SAML2 validation keystore
	 */
	public void setSaml2ValidationLookForKeyStoreInClasspath(boolean lookForKeyStoreInClasspath) {
		getLWSSOConfiguration().setSaml2ValidationLookForKeyStoreInClasspath(lookForKeyStoreInClasspath);
	}
	
	/**
	 * Sets the public key alias of the SAML2 validation token.
	 *
	 * @param publicKeyAlias  - the public key alias of the SAML2 validation token
	 */
	public void setSaml2ValidationPublicKeyAlias(String publicKeyAlias) {
		getLWSSOConfiguration().setSaml2ValidationPublicKeyAlias(publicKeyAlias);
	}
	
	/**
	 * Sets the role attribute name of the SAML2 validation token.
	 *
	 * @param roleAttributeName  - the role attribute name of the SAML2 validation token
	 */
	public void setSaml2ValidationRoleAttributeName(String roleAttributeName) {
		getLWSSOConfiguration().setSaml2ValidationRoleAttributeName(roleAttributeName);
	}
	
	/**
	 * Sets using GZIP compression for validating a SAML2 token.
	 *
	 * @param useGZIPCompression  - using GZIP compression for validating a SAML2 token
	 */
	public void setSaml2ValidationUseGZIPCompression(boolean useGZIPCompression) {
		getLWSSOConfiguration().setSaml2ValidationUseGZIPCompression(useGZIPCompression);
	}
	
	/**
	 * Gets the token type created by the plugin.
	 *
	 * @return the token type created by the plugin
	 */
	public String getCookieCreationTokenType() {
		return getLWSSOConfiguration().getCookieCreationTokenType();
	}
	
	/**
	 * Checks if is enabled SAML2 support.
	 *
	 * @return true, if is enabled SAML2 support
	 */
	public boolean isEnabledSAML2Support() {
		return getLWSSOConfiguration().isEnabledSAML2Support();
	}
	
	/**
	 * Sets the token type created by the plugin.
	 *
	 * @param cookieCreationTokenType the token type created by the plugin
	 */
	public void setCookieCreationTokenType(String cookieCreationTokenType) {
		getLWSSOConfiguration().setCookieCreationTokenType(cookieCreationTokenType);
	}
	 
	/**
	 * Sets if auto cookie creation mode is enabled.
	 *
	 * @param enabledAutoCookieCreation if auto cookie creation mode is enabled
	 */
	public void setEnabledAutoCookieCreation(boolean enabledAutoCookieCreation) {
		getLWSSOConfiguration().setEnabledAutoCookieCreation(enabledAutoCookieCreation);
	}
	
	/**
	 * Sets the enabled support for SAML2 integration.
	 *
	 * @param enabledSAML2Support the enabled support for SAML2 integration.
	 */
	public void setEnabledSAML2Support(boolean enabledSAML2Support) {
		// Changes only the flag. SAML2 library bootstrap happens in internalInit, so this takes
		// effect for bootstrap only at the next reload or first init.
		getLWSSOConfiguration().setEnabledSAML2Support(enabledSAML2Support);
	}


	/**
	 * Adds the personalization field.
	 *
	 * @param personalizationFieldHeaderName - the personalization field header name
	 * @param securityContextAttributeName - the security context attribute name
	 */
	public void addIdmPersonalizationField(
			String personalizationFieldHeaderName,
			String securityContextAttributeName
			) {
		
		// Adds one mapping from header name to security-context attribute name, matching the
		// key-to-value order of getIdmPersonalizationFields.
		getLWSSOConfiguration().addIdmPersonalizationField(
				personalizationFieldHeaderName,
				securityContextAttributeName
			);
	}
	
	/**
	 * Clears all the storage of personalization fields.
	 */
	public void clearIdmPersonalizationFields() {
		// Removes every mapping added by addIdmPersonalizationField.
		getLWSSOConfiguration().clearIdmPersonalizationFields();
	}
	
	/**
	 * Gets the name of the source cookie for various identity attributes.
	 *
	 * @return the name of the source cookie, containing identity attributes.
	 */
	public String getIdmCookieName() {
		return getLWSSOConfiguration().getIdmCookieName();
	}
	
	/**
	 * Gets the name of the header, that will be used for transferring
	 * information about user's groups via name-value pairs mechanism.
	 *
	 * @return the name of the header, that will be used for transferring
	 * information about user's groups.
	 */
	public String getIdmGroupsHeaderName() {
		return getLWSSOConfiguration().getIdmGroupsHeaderName();
	}
	
	/**
	 * Gets the separator character that will be used for multiple
	 * values transferred via the name-value pairs HTTP-headers mechanism. 
	 *
	 * @return the separator character that will be used for multiple
	 * values transferred via the name-value pairs HTTP-headers mechanism. 
	 */
	public String getIdmGroupsSeparator() {
		return getLWSSOConfiguration().getIdmGroupsSeparator();
	}

	/**
	 * Returns the personalization name-value map of pairs,
	 * where the key is the header name, that will be sent to the Web application
	 * server for getting a personalization attribute.
	 *
	 * @return the personalization name-value map of pairs
	 */
	public Map<String,String> getIdmPersonalizationFields() {
		return getLWSSOConfiguration().getIdmPersonalizationFields();
	}
	
	/**
	 * Gets the name of the header, that will be used for transferring
	 * information about user's roles via name-value pairs mechanism.
	 *
	 * @return the name of the header, that will be used for transferring
	 * information about user's roles.
	 */
	public String getIdmRolesHeaderName() {
		return getLWSSOConfiguration().getIdmRolesHeaderName();
	}
	
	/**
	 * Gets the separator character that will be used for multiple
	 * values transferred via the name-value pairs HTTP-headers mechanism. 
	 *
	 * @return the separator character that will be used for multiple
	 * values transferred via the name-value pairs HTTP-headers mechanism. 
	 */
	public String getIdmRolesSeparator() {
		return getLWSSOConfiguration().getIdmRolesSeparator();
	}
	
	/**
	 * Gets the name of the header, that will be used for transferring
	 * information about user's user name via name-value pairs mechanism.
	 *
	 * @return the name of the header, that will be used for transferring
	 * information about user's user name.
	 */
	public String getIdmUserNameHeaderName() {
		return getLWSSOConfiguration().getIdmUserNameHeaderName();
	}
	
	/**
	 * Sets the name of the source cookie for various identity attributes.
	 *
	 * @param cookieName - the name of the source cookie
	 */
	public void setIdmCookieName(String cookieName) {
		getLWSSOConfiguration().setIdmCookieName(cookieName);
	}
	
	/**
	 * Sets the values describing the groups-header that will be sent 
	 * to the Web application server in the IDM integration mode.
	 *
	 * @param groupsHeaderName - the name of the header, through which 
	 * information about user's groups will be sent.
	 * @param groupsSeparator - the character that will be used
	 * as a separator for values sent in the same headers.
	 */
	public void setIdmGroupsHeaderName(
			String groupsHeaderName,
			String groupsSeparator
			) {
		
		// Header name and separator are always set together in one call, so they cannot be changed
		// apart through this class.
		getLWSSOConfiguration().setIdmGroupsHeaderName(
				groupsHeaderName,
				groupsSeparator
			);
	}
	
	/**
	 * Sets the values describing the roles-header that will be sent 
	 * to the Web application server in the IDM integration mode.
	 *
	 * @param rolesHeaderName - the name of the header, through which 
	 * information about user's roles will be sent.
	 * @param rolesSeparator - the character that will be used
	 * as a separator for values sent in the same headers.
	 */
	public void setIdmRolesHeaderName(
			String rolesHeaderName,
			String rolesSeparator
			) {
		// Header name and separator are always set together in one call, so they cannot be changed
		// apart through this class.
		getLWSSOConfiguration().setIdmRolesHeaderName(
				rolesHeaderName,
				rolesSeparator
			);
	}
	
	/**
	 * Sets the name of the header, that will be used for transferring
	 * information about user's user name.
	 *
	 * @param userNameHeaderName - the user name header name
	 */
	public void setIdmUserNameHeaderName(String userNameHeaderName) {
		getLWSSOConfiguration().setIdmUserNameHeaderName(userNameHeaderName);
	}

	/**
	 * Returns the list of configured multi domain trusted hosts.
	 *
	 * @return the list of configured trusted hosts
	 */
	public String[] getMultiDomainTrustedHosts() {
		return getLWSSOConfiguration().getMultiDomainTrustedHosts();
	}
	
	/**
	 * Adds the multi domain trusted dns domain.
	 *
	 * @param trustedDNSDomain the trusted dns domain
	 */
	public void addMultiDomainTrustedDNSDomain(String trustedDNSDomain) {
		// Each add method here extends the trusted-host list that getMultiDomainTrustedHosts
		// returns. clearMultiDomainTrustedHosts empties it.
		getLWSSOConfiguration().addMultiDomainTrustedDNSDomain(trustedDNSDomain);
	}
	
	/**
	 * Adds the multi domain trusted fqdn.
	 *
	 * @param trustedFQDN the trusted fqdn
	 */
	public void addMultiDomainTrustedFQDN(String trustedFQDN) {
		getLWSSOConfiguration().addMultiDomainTrustedFQDN(trustedFQDN);
	}
	
	/**
	 * Adds the multi domain trusted ip.
	 *
	 * @param trustedIP the trusted ip
	 */
	public void addMultiDomainTrustedIP(String trustedIP) {
		getLWSSOConfiguration().addMultiDomainTrustedIP(trustedIP);
	}
	
	/**
	 * Adds the multi domain trusted net bios name.
	 *
	 * @param trustedNetBiosName the trusted net bios name
	 */
	public void addMultiDomainTrustedNetBiosName(String trustedNetBiosName) {
		getLWSSOConfiguration().addMultiDomainTrustedNetBiosName(trustedNetBiosName);
	}
	
	/**
	 * Clear multi domain trusted hosts.
	 */
	public void clearMultiDomainTrustedHosts() {
		getLWSSOConfiguration().clearMultiDomainTrustedHosts();
	}
	
	/**
	 * Gets the login url.
	 *
	 * @return the login url
	 */
	public String getLoginURL() {
		return getLWSSOConfiguration().getLoginURL();
	}
	
	/**
	 * Sets the login url.
	 *
	 * @param loginURL the new login url
	 */
	public void setLoginURL(String loginURL) {
		getLWSSOConfiguration().setLoginURL(loginURL);
	}

	/**
	 * Adds the logout url.
	 *
	 * @param logoutURL the logout url
	 * @param parameterName the request parameter name
	 * @param parameterValue the request parameter value
	 */
	public void addLogoutURL(String logoutURL, String parameterName, String parameterValue) {
		// Each logout URL carries one request parameter name and value. getLogoutURLs returns them
		// as URL to parameter map.
		getLWSSOConfiguration().addLogoutURL(logoutURL, parameterName, parameterValue);
	}
	
	/**
	 * Clears the logout URLs.
	 */
	public void clearLogoutURLs(){
		getLWSSOConfiguration().clearLogoutURLs();
	}
	
	/**
	 * Gets the logout urls.
	 *
	 * @return the logout urls in Map form
	 */
	public Map<String, Map<String,String>> getLogoutURLs( ) {
		return getLWSSOConfiguration().getLogoutURLs();
	}
	
	/**
	 * Adds a new URL to the non-secured list.
	 * @param nonsecureURL - new non-secured URL.
	 * @param parameterName - the request parameter name.
	 * @param parameterValue - the request parameter value.
	 */
	public void addNonsecureURL (String nonsecureURL, String parameterName, String parameterValue) {
		// Same shape as addLogoutURL: URL plus one request parameter name and value, returned by
		// getNonsecureURLs as URL to parameter map.
		getLWSSOConfiguration().addNonsecureURL(nonsecureURL, parameterName, parameterValue);
	}
	
	/**
	 * Clears the non-secured URL list.
	 */
	public void clearNonsecureURLs() {
		getLWSSOConfiguration().clearNonsecureURLs();
	}
	
	/**
	 * Gets the non-secured URLs.
	 * @return - the non-secured URLs.
	 */
	public Map<String, Map<String, String>> getNonsecureURLs() {
		return getLWSSOConfiguration().getNonsecureURLs();
	}

	/**
	 * Generate an init-string in the same format that is used by LW-SSO, and return it.
	 * 
	 * @return - init string
	 */
	public String generateInitString() {
		// Only returns a new value. Nothing is stored until it is passed to one of the
		// setInitString methods.
		return getLWSSOConfiguration().generateInitString();
	}
	
	/**
	 * Re-create the crypto instance.
	 */
	public void recreateCrypto() {
		// The JCE and crypto-source setters below only pass values through. This class rebuilds
		// the crypto instance only in this method and in setInitStringAndRecreateCrypto and
		// setInitStringAndPersistAndRecreateCrypto.
		getLWSSOConfiguration().recreateCrypto();
	}
	
	/**
	 * Returns the source of the crypto configuration.
	 * 
	 * @return - String with the crypto source
	 */
	public String getCryptoSource () {
		return getLWSSOConfiguration().getCryptoSource();
	}
	
	/**
	 * Returns the value of JCE algorithm.
	 * 
	 * @return Algorithm.
	 */
	public String getJceAlgorithmName() {
		return getLWSSOConfiguration().getJceAlgorithmName();
	}
	
	/**
	 * Returns the value of JCE provider.
	 * 
	 * @return Provider name.
	 */
	public String getJceProviderName() {
		return getLWSSOConfiguration().getJceProviderName();
	}
	
	/**
	 * Sets the source of the crypto configuration.
	 * 
	 * @param cryptoSource
	 */
	public void setCryptoSource ( String cryptoSource) {
		getLWSSOConfiguration().setCryptoSource(cryptoSource);
	}
	
	/**
	 * Sets the JCE algorithm name
	 * 
	 * @param jceAlgorithmName
	 */
	public void setJceAlgorithmName (String jceAlgorithmName) {
		getLWSSOConfiguration().setJceAlgorithmName(jceAlgorithmName);
	}
	
	/**
	 * Sets the JCE provider name.
	 * 
	 * @param providerName
	 */
	public void setJceProviderName (String providerName) {
		getLWSSOConfiguration().setJceProviderName(providerName);
	}
	
	/**
	 * Returns the LW-SSO integrity checking mode, as returned from the configuration.
	 * 
	 * @return the integrity checking mode.
	 */
	public String getCheckIntegrity() {
		return getLWSSOConfiguration().getCheckIntegrity();
	}
	
	
	/**
	 * Sets the LW-SSO integrity checking mode.
	 * 
	 * @param checkIntegrity
	 */
	public void setCheckIntegrity(String checkIntegrity) {
		// Passed through unchecked. Any validation of the mode is left to the configuration
		// object.
		getLWSSOConfiguration().setCheckIntegrity(checkIntegrity);
	}
	
	/**
	 * Returns the MAC Algorithm name to use in JCE MAC calculations that LW-SSO
	 * performs. Calls the same method in the underlying LW-SSO configuration.
	 * @return the MAC algorithm name
	 */
	public String getJceMacAlgorithmName() {
		return getLWSSOConfiguration().getJceMacAlgorithmName();
	}
	

	/**
	 * Set the MAC algorith name to use in MAC calculations that LW-SSO perform. Calls the same method
	 * of the underlying LW-SSO configuration.
	 * @param macAlgorithmName
	 */
	public void setJceMacAlgorithmName(String macAlgorithmName) {
		// Passed through like the other JCE setters. This class does not rebuild crypto after the
		// change.
		getLWSSOConfiguration().setJceMacAlgorithmName(macAlgorithmName);
	}
} //class ConfigurationManagerUtils
