<%@ page contentType="text/plain" import="com.hp.sw.bto.ast.security.lwsso.LWSSOUtils, java.util.Enumeration, java.util.Properties" %><%
	// a token for a URL, of the type given (LWSSO, SAML2 or a custom class name), for the current user;
	// the other request parameters are its properties, such as SAML_DESTINATION
	Properties properties = new Properties();
	for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
		String name = names.nextElement();
		properties.setProperty(name, request.getParameter(name));
	}
%><%= LWSSOUtils.getSecurityToken4URL(LWSSOUtils.getSecurityContext(request), request.getParameter("type"), properties) %>
