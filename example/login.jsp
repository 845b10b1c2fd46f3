<%@ page contentType="text/plain" import="com.hp.sw.bto.ast.security.lwsso.LWSSOUtils, com.hp.sw.bto.ast.security.context.SecurityContext, com.hp.sw.bto.ast.security.context.SecurityContextData" %><%
	// signs in the user named by the request, with the roles and groups it lists
	String user = request.getParameter("user");
	String roles = request.getParameter("roles");
	String groups = request.getParameter("groups");
	boolean signedIn = user != null && !user.isEmpty() && LWSSOUtils.enableSSO(request, response, new SecurityContext(
			new SecurityContextData(user, roles == null ? null : roles.split(","), groups == null ? null : groups.split(","), null)));
%>signed in: <%= signedIn %>
