/*
 * Runs LWSSO validation on each HTTP request when LWSSO is enabled, and decides from the result
 * whether the request goes on down the filter chain. The validation result from
 * LWSSOValidationUtils.validate is checked against two stop cases. The first is multi-domain
 * processing. The second is a failed validation on a REST web service request. Any other result
 * forwards the request. When LWSSO is disabled the filter only passes requests through.
 */
package com.hp.sw.bto.ast.security.lwsso;

import com.hp.sw.bto.ast.security.context.LWSSOInternalUtils;
import com.hp.sw.bto.ast.security.context.SecurityContext;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This Filter is used For LWSSO.
 * When LWSSO is enabled it validates each HTTP request via {@link LWSSOValidationUtils} and
 * passes the request on to the chain unless the validation says the request must stop here.
 * When LWSSO is disabled, the request is passed on unchanged.
 */
public class LWSSOFilter implements Filter {
	
    private static final Log logger = LogFactory.getLog(LWSSOFilter.class);

    public void doFilter(ServletRequest request, ServletResponse response,	FilterChain chain) throws IOException, ServletException {
    	
    	// The enabled flag is read on every request rather than once in init.
    	boolean enabled = ConfigurationManagerUtils.getInstance().isEnabled();

    	if (enabled) {
    		
    		if (request instanceof HttpServletRequest && response instanceof HttpServletResponse) {
    			HttpServletRequest httpServletRequest = (HttpServletRequest)request;
    			HttpServletResponse httpServletResponse = (HttpServletResponse)response;
    			
    			if (logger.isDebugEnabled()) {
    				SecurityContext securityContext = LWSSOUtils.getSecurityContext(httpServletRequest);
    				logger.debug("doFilter(ServletRequest, ServletResponse, FilterChain) - start: securityContext is ["
    						+ securityContext + "], httpServletRequest is [" + httpServletRequest
    						+ "], httpServletResponse is [" + httpServletResponse + "]. RequestInfo is ["
    						+ LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
    			}
    			
    			// Subclasses can override this hook to turn off the logout check for some
    			// requests; here it is always true.
    			boolean checkLogout = this.shouldCheckLogout(httpServletRequest);
    			
    			LWSSOValidationUtils.LWSSOValidationResult validationResult = LWSSOValidationUtils.validate(
    					httpServletRequest, httpServletResponse, checkLogout);
    			
    			// In this case the request ends in this filter and the chain is never invoked.
    			if (validationResult == LWSSOValidationUtils.LWSSOValidationResult.MULTI_DOMAIN_SUPPORT_STOP_PROCCESS) {
                	logger.debug("LWSSO should take care multi domain"
                					+ " single sign on. Request is not forwarded to application. RequestInfo is ["
                					+ LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
                }
    			else {
    				// A failed validation stops only REST web service requests; any other failed
    				// request still goes to the chain below.
    				if (validationResult == LWSSOValidationUtils.LWSSOValidationResult.VALIDATION_FAILED
    						&& LWSSOValidationUtils.isRestWebService(httpServletRequest)) {
    					if (logger.isDebugEnabled()) {
    						logger.debug("Validation is failed for Rest WS. " +
    								"Do not pass request to other filters . RequestInfo is ["
    								+ LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
    					}
    					
    				} else {
	    				// Reached for every result except the two stop cases above.
	    				chain.doFilter(httpServletRequest, httpServletResponse);
    				}
    			}
    			
    			// Runs after the chain has returned or been skipped, so the logged context
    			// reflects any change made during processing.
    			if (logger.isDebugEnabled()) {
    				SecurityContext securityContext = LWSSOUtils.getSecurityContext(httpServletRequest);
    				logger.debug("doFilter(ServletRequest, ServletResponse, FilterChain) - end: securityContext is ["
    						+ securityContext + "], httpServletRequest is [" + httpServletRequest
    						+ "], httpServletResponse is [" + httpServletResponse + "]. RequestInfo is ["
    						+ LWSSOInternalUtils.getRequestInfo4Log(httpServletRequest) + "].");
    			}
    		}
    		
    	}
    	
    	else {
    		// The original objects are passed without casting, so non-HTTP requests also go
    		// through here.
    		chain.doFilter(request, response);
    	}
    }
    
    /**
     * Default hook used by doFilter; returns true for every request.
     */
    protected boolean shouldCheckLogout(HttpServletRequest httpServletRequest) {
    	return true;
    }

    /**
     * The filter holds no per-instance state, so init and destroy have nothing to do.
     */
    public void init(FilterConfig filterConfig) throws ServletException {}
    
    public void destroy() {}

}
