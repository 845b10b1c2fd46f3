<%@ page contentType="text/plain" %>logout page
<%@ include file="/WEB-INF/user.jspf" %>
