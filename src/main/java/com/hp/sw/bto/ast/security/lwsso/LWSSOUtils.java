package com.hp.sw.bto.ast.security.lwsso;

import com.hp.sw.bto.ast.security.context.CustomSecurityContext;
import com.hp.sw.bto.ast.security.context.LWSSOInternalUtils;
import com.hp.sw.bto.ast.security.context.LWSSOSecurityContext;
import com.hp.sw.bto.ast.security.context.SAML2SecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContextCreationException;
import com.hp.sw.bto.ast.security.context.SecurityContextData;
import com.hp.sw.bto.ast.security.context.SecurityContextInternalFactory;
import com.hp.sw.bto.ast.security.context.SecurityContextInternalFactoryImpl;
import com.hp.sw.bto.ast.security.context.SecurityContextUtils;
import com.hp.sw.bto.ast.security.lwsso.conf.Constants;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationImpl;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationManager;
import com.hp.sw.bto.ast.security.lwsso.utils.LWSSOMuitiDomainSupport;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is util class for external user to get/disable {@link SecurityContext}
 *   
 *
 */
public class LWSSOUtils {
	
	private static final Log logger = LogFactory.getLog(LWSSOUtils.class);
	
	/**
	 * <p>
	 * Enable single sign on process.
	 *
	 * @param httpServletRequest
	 * @param httpServletResponse
	 * @param securityContext
	 * 		the security context to process the single sign on
	 * @return
	 * 		return <code>true</code> if it is success, otherwise return <code>false</code>
	 */
	public static boolean enableSSO(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, SecurityContext securityContext){
		
		if (logger.isDebugEnabled()) {
    		logger.debug("enableSSO(HttpServletRequest, HttpServletResponse, SecurityContext) - start");
    	}
		
		// A null domain means no caller-chosen domain. It is forwarded to the internal
		// multi-domain logic as is.
		boolean ret = enableSSO(httpServletRequest, httpServletResponse, securityContext, null);
		
		if (logger.isDebugEnabled()) {
    		logger.debug("enableSSO(HttpServletRequest, HttpServletResponse, SecurityContext) - end. Ret is ["
    				+ ret + "].");
    	}
		
		return ret;
	}
	
	/**
	 * <p>
	 * This is logically similar to the method {@link #enableSSO(HttpServletRequest, HttpServletResponse, SecurityContext)}
	 * with one exception: It allows the user to specify a domain name on which to 
	 * apply the enabling of LW_SSO
	 * <p>
	 * Nothing is done if LWSSO is disabled or cookie creation is disabled.
	 * 
	 * @param httpServletRequest
	 * @param httpServletResponse
	 * @param securityContext
	 * 		the security context to process the single sign on
	 * @param domain
	 * 		the domain name to process the single sign on
	 * @return
	 * 		return <code>true</code> if it is success, otherwise return <code>false</code>
	 */
	public static boolean enableSSO(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, SecurityContext securityContext, String domain){
		
		if (logger.isDebugEnabled()) {
    		logger.debug("enableSSO(HttpServletRequest, HttpServletResponse, SecurityContext, String domain) - start");
    	}
		
		// The result stays false without calling the internal logic when LWSSO or cookie creation
		// is disabled. In that case false does not mean a failed attempt.
		boolean ret = false;
		
		if (isEnabled()) {
			LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
			
			if (configuration.isEnabledCookieCreation()) {
				ret = LWSSOMuitiDomainSupport.enableSSOInternal(httpServletRequest, httpServletResponse, securityContext, domain);
			}
			
			else {
				logger.debug("enableSSO can not be performed, "
						+" since Cookie Creation is disabled. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
			}
			
		}
		
		if (logger.isDebugEnabled()) {
    		logger.debug("enableSSO(HttpServletRequest, HttpServletResponse, SecurityContext, String domain) - end. Ret is ["
    				+ ret + "].");
    	}
		
		return ret;
	}
	
	/**
	 * <p>
	 * Disable single sign on process.
	 *
	 * @param httpServletRequest
	 * @param httpServletResponse
	 * @return
	 * 		return <code>true</code> if it is success, otherwise return <code>false</code>
	 */
	protected static boolean disableSSO(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse){
		
		if (logger.isDebugEnabled()) {
    		logger.debug("disableSSO(HttpServletRequest, HttpServletResponse) - start");
    	}
		
		// As with enableSSO, a null domain name is passed down unchanged.
		boolean ret = disableSSO(httpServletRequest, httpServletResponse, null);
		
		if (logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer("disableSSO(HttpServletRequest, HttpServletResponse) - end. Ret is [");
			sb.append(ret);
			sb.append("].");
    		logger.debug(sb);
    	}
		
		return ret;
	}
	
	/**
	 * <p>
	 * This is logically similar to <code>disableSSO(HttpServletRequest, HttpServletResponse)</code> 
	 * method, with one exception. It allows the user to specify a domain name on which 
	 * the disable operation will be performed. 
	 * <p>
	 * For detail information please refer to <code>disableSSO(HttpServletRequest, HttpServletResponse)</code> method.
	 *
	 * @param httpServletRequest
	 * @param httpServletResponse
	 * @param domainName
	 * @return
	 * 		return <code>true</code> if it is success, otherwise return <code>false</code>
	 */
	protected static boolean disableSSO(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, String domainName){
		
		if (logger.isDebugEnabled()) {
    		logger.debug("disableSSO(HttpServletRequest, HttpServletResponse, String domain) - start. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
    	}
		
		boolean ret = false;
		// When LWSSO is disabled, nothing is cleared and false is returned.
		if (isEnabled()) {
			ret = LWSSOMuitiDomainSupport.disableSSOInternal(httpServletRequest, httpServletResponse, domainName);
		}
		
		if (logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer("disableSSO(HttpServletRequest, HttpServletResponse, String domain) - end. Ret is [");
			sb.append(ret);
			sb.append("]. RequestInfo is [" + LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
    		logger.debug(sb);
    	}
		
		return ret;
	}
	
	/**
	 *  
	 * <p>
	 * Get security context from http request. 
	 * @param httpServletRequest
	 * @return 
	 * 		securityContext, return <code>null</code> if can not get security context
	 */
	public static SecurityContext getSecurityContext(HttpServletRequest httpServletRequest) {
		
		if (logger.isDebugEnabled()) {
    		logger.debug("getSecurityContext(HttpServletRequest) - start");
    	}
		
		SecurityContext securityContext = null;
		
		// When LWSSO is disabled this returns null without looking at the request. That null is
		// the same value as a request that has no context.
		if (isEnabled()) {
			logger.debug("LWSSO is enabled, so getSecurityContext");
			securityContext = SecurityContextUtils.getSecurityContext(httpServletRequest);
		}
		
		if (logger.isDebugEnabled()) {
    		logger.debug("getSecurityContext(HttpServletRequest). Ret is [" + securityContext + "].");
    	}
		return securityContext;
	}
	
	/**
	 *  
	 * <p>
	 * Get security context from session. 
	 * @param httpSession
	 * @return
	 * 		securityContext, return <code>null</code> if can not get security context
	 */
	public static SecurityContext getSecurityContext(HttpSession httpSession) {
		
		if (logger.isDebugEnabled()) {
    		logger.debug("getSecurityContext(HttpSession) - start");
    	}
		
		SecurityContext securityContext = null;
		
		// The same disabled-means-null rule applies here as in the request overload.
		if (isEnabled()) {
			logger.debug("LWSSO is enabled, so getSecurityContext");
			securityContext = SecurityContextUtils.getSecurityContext(httpSession);
		}
		
		if (logger.isDebugEnabled()) {
    		logger.debug("getSecurityContext(HttpSession). Ret is [" + securityContext + "].");
    	}
		return securityContext;
	}
	
	/**
	 * <p>
	 * This method is used to verify if the current request is secured.
	 * 
	 * @param httpServletRequest
	 * 		the current request
	 * @return
	 * 		It return <code>true</code> if current request is secured, otherwise return <code>false</code>
	 */
	public static boolean isRequestSecured(HttpServletRequest httpServletRequest){
		
		// This is computed on every call. Unlike the other helpers, it does not depend on whether
		// LWSSO is enabled.
		boolean ret = !SecurityContextUtils.isRequestNonSecured(httpServletRequest);
		
		if (logger.isDebugEnabled()) {
    		StringBuffer sb = new StringBuffer("isRequestSecured returns [");
    		sb.append(ret);
    		sb.append("].");
    		
    		// The request URL is only built when debug logging is on.
    		String requestURL = httpServletRequest.getRequestURL().toString();
    		sb.append(" The RequestURL is [");
    		sb.append(requestURL);
    		sb.append("].");
    		
    		logger.debug(sb);
    	}
		
		return ret;
	}
	
	/**
	 * Get LW-SSO is enabled or not from lwsso config
	 * 
	 * @return
	 * 		Retrun <code>true</code>, if it is enabled
	 */
	public static boolean isEnabled() {
		// The configuration is looked up on every call, and nothing is cached in this class.
		return LWSSOConfigurationManager.getInstance().getConfiguration().isEnabled();
	}
	
	/**
	 * <p> 
	 * Creates a token for URL-based data transfer from the given security context.
	 * <p>
	 * Notice:  
	 * <ol> 
	 * <li> For SAML2, supported attributes list: <ul><li>SAML_DESTINATION</li></ul>
	 * <li> For other names, the properties are passed to the custom security context.
	 * </ol>
	 *  
	 *
	 * @param securityContext
	 * 		required. It is the security context which the token created from.
	 * @param securityContextName
	 * 		required. It is the name of the security context as defined in <code>Constants.SecurityContextType</code>. 
	 * 		It specifies which token is created from this security context. 
	 * @param properties
	 * 		optional. It is the optional properties for target token. It can be 
	 * 		<code>null</code>.
	 * 		
	 * @return
	 * 		custom token for target URL. Return <code>null</code> if can not create it. 
	 */
	public static String getSecurityToken4URL(SecurityContext securityContext, String securityContextName, Properties properties){
		
		String ret = null;
		
		if (logger.isDebugEnabled()) {
    		logger.debug("getSecurityToken4Url for securityContextName [" + securityContextName + "]. ");
    	}
		
		SecurityContextInternalFactory factory = SecurityContextInternalFactoryImpl.getInstance();
		
		if (securityContext != null) {
			
			// The constant is the receiver of equals, so a null name does not throw here. A null
			// name falls through to the custom branch.
			if (Constants.SecurityContextType.LWSSO.toString().equals(securityContextName)) {
				
				logger.debug("create LWSSO TOKEN");
				SecurityContextData securityContextData = securityContext.getSecurityContextData();
				
				LWSSOSecurityContext createdSecurityContext = null;
				
				try {
					// A creation failure is only logged, and ret stays null. This warning omits
					// the exception, unlike the SAML2 branch.
					createdSecurityContext = (LWSSOSecurityContext)factory.createUILWSSOCreationSecurityContext(securityContextData);
				} catch (SecurityContextCreationException e) {
					logger.warn("Can not create LWSSO token.");
				}
				
				if (createdSecurityContext != null) {
					
					// Only this branch adds a name=value prefix so the result can be used directly
					// as a URL parameter. For example, token "abc" gives "LWMDSSO_NRM=abc". The
					// SAML2 and custom branches return the bare token.
					ret = "LWMDSSO_NRM=" +  createdSecurityContext.getToken(); 
				}
			}
			
			else if (Constants.SecurityContextType.SAML2.toString().equals(securityContextName)) {
				
				logger.debug("create SAML2 TOKEN");
				SecurityContextData securityContextData = securityContext.getSecurityContextData();
				
				SAML2SecurityContext createdSecurityContext = null;
				try {
					createdSecurityContext = (SAML2SecurityContext)factory.createUISAML2SecurityContext(securityContextData);
				} catch (SecurityContextCreationException e) {
					logger.warn("Can not create SAML2 token.", e);
				}
				
				if (createdSecurityContext != null) {
					String destination = null;
					
					// Properties are optional. The destination stays null when properties are null
					// or the key is absent, and null is then passed to getToken.
					if (properties != null) {
						destination = properties.getProperty("SAML_DESTINATION");
					}
					
					ret = createdSecurityContext.getToken(destination);
				}
			}
			
			else {
				CustomSecurityContext customSecurityContext = null;
				
				try {
					// Any name other than LWSSO or SAML2, including null, is treated as a custom
					// context name. The properties are handed over unchanged.
					customSecurityContext = factory.createCustomSecurityContext(securityContextName, properties);
				} catch (SecurityContextCreationException e) {
					logger.warn("Can not support getSecurityToken4Url for [" + securityContextName + "] since can not create securityContext.");
				}
				
				if (customSecurityContext != null) {
					
					ret = customSecurityContext.getToken();
				}
				
				else {
					// This warning is also logged after the creation exception above, so one
					// failure can produce two warnings.
					logger.warn("Can not support getSecurityToken4Url for [" + securityContextName + "].");
				}

			}
		}
		
		else {
			// A null context always yields a null token, whatever the name.
			logger.warn("Can not getSecurityToken4Url, since securityContext is null for for [" + securityContextName + "].");
		}
		
		if (logger.isDebugEnabled()) {
			// the token itself is a credential and is not written to the log
    		logger.debug("getSecurityToken4Url ret is [" + (ret != null ? "<token created>" : null) + "].");
    	}
		
		return ret;
	}
	
	/**
	 * Get the base of the request.
	 * 
	 * @param httpServletRequest
	 * @return
	 * 		The base of the request
	 */
	public static String getRequestBase(HttpServletRequest httpServletRequest) {
		return LWSSOInternalUtils.getRequestBase(httpServletRequest);
	}
	
	
	/**
	 * <p>
	 * Get the normalized URL-based parameter of token created from securityContext.
	 * 
	 * @param securityContext
	 * 		required. It is the security context which the token created from. 
	 * @param securityContextType
	 * 		required. It specifies which token is created from securityContext.
	 * 		
	 * @return
	 * 		Normalized parameter. Return <code>null</code>, if can not create it.
	 */
	public static String getNormalizedUrlParam(SecurityContext securityContext, Constants.SecurityContextType securityContextType) {
		
		// No properties are passed, so a SAML2 token gets a null destination. A null
		// securityContextType throws a NullPointerException at toString.
		return getSecurityToken4URL(securityContext, securityContextType.toString(), null);
	}
}
