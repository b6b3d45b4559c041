<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/view.tld" prefix="v" %>
<%-- A view rendered by the project's tags: a view, a data source and a grid panel over it. --%>
<!DOCTYPE html>
<html>
<head><title>view</title></head>
<body>
<v:view id="view" title="View">
  <v:dataSource id="ds">
    <v:field table="t" name="f"/>
  </v:dataSource>
  <v:panel id="panel" type="grid" dataSource="ds"/>
</v:view>
</body>
</html>
