package belvomex.xeroadoops;

import LannoRo.StringUtils;
import LannoRo.XeroException;

import java.util.ArrayList;
import java.util.Hashtable;

import belvomex.xero.RSBCallback;
import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBLanguageService;
import belvomex.xero.RSBOperation;

/**
 * Performs the requested Xero action (Get, Post or Merge) after setting up the connection.
 */
public class Xero implements RSBCallback, RSBOperation {

  protected RSBContext context;
  protected String callProcedure;
  protected String action;
  protected String repeatElement;
  protected String subRepeatElement;
  protected String keyAttribute = "";
  protected String id = "";
  protected String resource = "";
  /**
   * Line number taken from an id of the form "lineIndex|key", empty when no line was addressed; a
   * Post that updates lines sets it to the line after the last existing one.
   */
  protected String lineGroup = "";
  /**
   * Position of the current row within its record while rows are fired; it restarts at 1 whenever
   * the key changes.
   */
  protected int lineIndex = 1;
  protected String lastKey = "";
  protected RSBItem[] columns;
  protected ArrayList<String> listColumns = new ArrayList<String>();

  // Columns that must be present when inserting
  protected ArrayList<String> requiredColumns = new ArrayList<String>();

  public String info() {
    StringBuilder sb = new StringBuilder();
    sb.append("<rsb:info                     desc='Performs the desired procedure, after first setting up the connection.'>");
    sb.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    sb.append("<output name='AccountId'      desc='Id of the returned entity.' />");
    sb.append("<output name='*'              desc='Entities may be returned with many values.' />");
    sb.append("</rsb:info>");
    return sb.toString();
  }

  /**
   * Resolves the table's columns and key, prepares the input for the chosen action, then runs
   * xeroReceiveData, whose rows come back through fireItem.
   */
  public void exec(RSBContext ctx) throws RSBException {
    context = ctx;
    RSBItem input = context.createItem();
    // The attributes set below go on this new item, not on the context's input item.
    input.copyFrom(context.getInputItem());

    // Copy the next page value in from "rows@next"
    if (!StringUtils.isNullOrEmpty(input.getAttr("rows@next")))
      input.setAttr("page", input.getAttr("rows@next"));

    Connection.setupConnection(context, input);

    action = input.getAttr("Action");
    repeatElement = StringUtils.valueOrDefault(input.getAttr("RepeatElement"),"");
    subRepeatElement = StringUtils.valueOrDefault(input.getAttr("SubRepeatElement"),"");

    RSBItem metaInput = context.createItem();
    RSBLanguageService languageService = (RSBLanguageService)context.getService("language.service");
    RSBItem queryMeta = languageService.getItem("_query");
    RSBItem updateMeta = languageService.getItem("_update");

    metaInput.setAttr("query:table", StringUtils.valueOrDefault(queryMeta.getAttr("Table"), ""));
    metaInput.setAttr("connectionobject", StringUtils.valueOrDefault(input.getAttr("connectionobject"), ""));
    // Column metadata for the table in the _query item; the key, list and required columns and
    // every path below come from it.
    columns = context.getFeed("xeroadoGetTableColumns", metaInput);
    initializeIsListAndIsRequiredColumns();
    keyAttribute = GetKeyAttribute();
    id = StringUtils.valueOrDefault(input.getAttr("Id"),"");
    // An explicit Id wins; otherwise the value of the key column is used.
    if (StringUtils.isNullOrEmpty(id)) id = StringUtils.valueOrDefault(input.getAttr(keyAttribute),"");
    resource = StringUtils.valueOrDefault(input.getAttr("resource"),"");
    // Line item ids have the form "lineIndex|key"
    if (!StringUtils.isNullOrEmpty(subRepeatElement) && !StringUtils.isNullOrEmpty(id) && id.contains("|")) {
      // Splits at the first '|', so "2|abc" gives line group "2" and id "abc".
      int idx = id.indexOf("|");
      lineGroup = id.substring(0,idx);
      id = id.substring(idx+1);
    }
    if (action.equals("Get")) { // Get
      // Paging, filtering and ordering apply only when listing; a single record is fetched by
      // ResourceId.
      if (StringUtils.isNullOrEmpty(id)) Query.setupQuery(queryMeta, input, new String[]{"Order", "ModifiedAfter", "Where", "Limit"});
      AddResponseXPathsToInput(input);
      if (!StringUtils.isNullOrEmpty(id)) input.setAttr("ResourceId", ""+id);
      callProcedure = "xeroReceiveData";
    }
    else if (action.equals("Post")) { // Post
      AddRequestXPathsToInput(updateMeta, input);
      if (!StringUtils.isNullOrEmpty(input.getAttr(keyAttribute))) {
        input.setAttr("ResourceId", input.getAttr(keyAttribute));
        input.setAttr("Operation", "UPDATE");
        // Changed only after the request paths were built, so they still use the Post root path
        // and the required-column check.
        action = "Merge";
      }
      else {
        input.setAttr("Operation", "INSERT");
      }
      RSBItem[] output = context.getFeed("xeroSendData", input);
      // Only the first row of the send result is read, so xeroSendData must return at least one
      // row.
      if (!StringUtils.isNullOrEmpty(output[0].getAttr("responseXML"))) input.setAttr("responseXML", output[0].getAttr("responseXML"));
      AddResponseXPathsToInput(input);
      callProcedure = "xeroReceiveData";
    }
    else if (action.equals("Merge")) { // Merge
      if (!StringUtils.isNullOrEmpty(input.getAttr(keyAttribute))) input.setAttr("ResourceId", input.getAttr(keyAttribute));
      AddRequestXPathsToInput(updateMeta, input);
      input.setAttr("Operation", "UPDATE");
      RSBItem[] output = context.getFeed("xeroSendData", input);
      if (!StringUtils.isNullOrEmpty(output[0].getAttr("responseXML"))) input.setAttr("responseXML", output[0].getAttr("responseXML"));
      AddResponseXPathsToInput(input);
      callProcedure = "xeroReceiveData";
    }
    else if (action.equals("Delete")) { // Delete
      throw new RSBException("AdoXero", "Delete is not currently supported");
    }
    else { // Error
      throw new XeroException("Only get, post, merge, and delete are valid actions.");
    }

    context.call(callProcedure, input, this);
  }

  /**
   * With a sub-repeat element each row is one line of a record; its Id becomes "lineIndex|key",
   * and when a line group was requested only that line is pushed.
   */
  public void fireItem(RSBItem output) throws RSBException {
    // Expose nextPage as rows@next so the next page can be requested.
    if (!StringUtils.isNullOrEmpty(output.getAttr("nextPage")))
      output.setAttr("rows@next", output.getAttr("nextPage"));

    if (!StringUtils.isNullOrEmpty(subRepeatElement)) {
      String key = StringUtils.valueOrDefault(output.getAttr(keyAttribute),"");
      // Lines of a record must arrive one after another: keys A, A, B give ids 1|A, 2|A, 1|B.
      if (key.equals(lastKey)) {
        lineIndex++;
      }
      else {
        lineIndex = 1;
        lastKey = key;
      }
      output.setAttr("Id", lineIndex+"|"+lastKey);
      // Compared as text, so a line group of "02" never matches line 2.
      if (!StringUtils.isNullOrEmpty(lineGroup) && !lineGroup.equals(StringUtils.valueOf(lineIndex))) return;
    }

    // for a get with a given line index, only push the matching line
    if (action.equalsIgnoreCase("Get") && !StringUtils.isNullOrEmpty(lineGroup)) {
      if (StringUtils.toInt(lineGroup,1) != lineIndex) return;
    }

    // List columns are joined into one comma-separated value before the row is pushed.
    buildCollections(output);
    context.pushItem();
  }

  /**
   * Adds the response path of each column that has an "xPath" value to the item. A relative "xPath" is prefixed with
   * the repeat element, so with a repeat element of "/Response/Accounts/Account" and an "xPath" of "Id" the path
   * becomes "/Response/Accounts/Account/Id". List columns are added as array response paths.
   *
   * @param output The item that receives the response paths
   * @throws RSBException
   */
  private void AddResponseXPathsToInput(RSBItem output) throws RSBException {
    String xmlPath;
    String attrName;

    for (RSBItem column : columns) {
      attrName = StringUtils.valueOrDefault(column.getAttr("columnName"),"");
      xmlPath = StringUtils.valueOrDefault(column.getAttr("other:xPath"),"");

      if(!StringUtils.isNullOrEmpty(xmlPath)) {
        if (!xmlPath.startsWith("/")) {
          xmlPath = repeatElement+"/"+xmlPath;
        }

        // If the final xpath is NOT an array
        if (!listColumns.contains(attrName.toLowerCase())) {
          output.setAttr("xmlResponsePath#", xmlPath);
          output.setAttr("xmlResponseAttrName#", attrName);
        }

        // If the final xpath value is actually an array
        else {
          output.setAttr("xmlArrayResponsePath#", xmlPath);
          output.setAttr("xmlArrayResponseAttrName#", attrName);
        }
      }
    }
  }

  /**
   * Prefers the column flagged other:xeroId, then the first isKey column; with neither, the key is
   * empty and only Id can name the record.
   */
  private String GetKeyAttribute() throws RSBException {
    for (RSBItem col : columns) {
      if(StringUtils.toBoolean(col.getAttr("other:xeroId"), false)) {
        return col.getAttr("columnName");
      }
    }

    for (RSBItem col : columns) {
      if(StringUtils.toBoolean(col.getAttr("isKey"), false)) {
        return col.getAttr("columnName");
      }
    }

    return "";
  }

  /**
   * Used by both the Post and Merge functions. Collects the values to send, merged with the existing line items when
   * updating a line, checks the required columns on Post, and adds a request path and value for each value to the
   * output. Comma-separated values of list columns are split into indexed paths.
   *
   * @param input The values to update
   * @param output The item that receives the request paths and values
   * @throws RSBException When a value is given more than once without the '#' notation, or a required column is
   * missing on Post.
   */
  private void AddRequestXPathsToInput(RSBItem input, RSBItem output) throws RSBException {
    String[] attrNames;
    String rootPath = "/Response";
    String subRootPath = "";

    // For a Post with resource "Invoices" the root is "/Response/Invoices"; otherwise it is
    // "/Response".
    if (action.equals("Post")) rootPath += "/" + resource;

    Hashtable<String, Integer> columnIndexes = new Hashtable<String, Integer>();
    for (int i = 0; i < columns.length; i++) columnIndexes.put(columns[i].getAttr("columnName").toLowerCase(), i);
    ArrayList<String> attrsToSend = new ArrayList<String>();
    ArrayList<String> valuesToSend = new ArrayList<String>();

    // Get all the existing data and put it in the attrs and values lists
    if (!StringUtils.isNullOrEmpty(subRepeatElement) && !StringUtils.isNullOrEmpty(id)) {
      // The sub-repeat element must start with the root:
      // "/Response/Invoices/Invoice/LineItems/LineItem" under "/Response/Invoices" gives
      // "/Invoice/LineItems/LineItem".
      subRootPath = subRepeatElement.substring(rootPath.length());
      RSBItem queryInput = context.createItem();
      // Brackets in the table name and quotes in the id are doubled so they stay inside their
      // delimiters.
      queryInput.setAttr("query", "SELECT * FROM ["+resource.replace("]", "]]")+"] WHERE "+keyAttribute+"=\""+id.replace("\"", "\"\"")+"\"");
      queryInput.setAttr("connection", output.getAttr("connectionobject"));

      RSBItem[] lineItems = context.getFeed("xeroadoGetData", queryInput);
      String lineItemIndex = "1";
      for (RSBItem li : lineItems) {
        attrNames = li.listAttrs();

        String lineId = li.getAttr("Id");
        // A line Id without '|' reuses the previous line's index.
        if (lineId.contains("|")) {
          lineItemIndex = lineId.substring(0,lineId.indexOf("|"));
        }
        for (String attrName : attrNames) {
          if (columnIndexes.containsKey(attrName.toLowerCase())) {
            int columnIndex = columnIndexes.get(attrName.toLowerCase());
            String xmlPath = getRequestXPath(columnIndex, rootPath);
            if (listColumns.contains(attrName.toLowerCase()) && xmlPath.startsWith(subRootPath)) {
              attrsToSend.add((attrName+"#"+lineItemIndex).toLowerCase());
            }
            else {
              attrsToSend.add(attrName.toLowerCase());
            }
            valuesToSend.add(li.getAttr(attrName));
          }
        }
      }
      // New values go to the line after the last existing one: after lines 1 to 3 the group is 4,
      // and with no lines it is 2.
      if (action.equalsIgnoreCase("Post") && StringUtils.isNullOrEmpty(lineGroup)) {
        lineGroup = StringUtils.valueOf(StringUtils.toInt(lineItemIndex,1)+1);
      }
    }

    for (String attrName : input.listAttrs()) {
      String nameToSend = attrName;
      // Separate lines need distinct name#n attributes; a name given twice is rejected.
      if (input.getAttrCount(attrName)> 1) throw new RSBException("XeroADO", "If you wish to update multiple line items, you must use the hash notation; for example, LineItem_Description#1 or LineItem_Description#2.");
      if (columnIndexes.containsKey(nameToSend.toLowerCase())) {
        int columnIndex = columnIndexes.get(nameToSend.toLowerCase());
        String xmlPath = getRequestXPath(columnIndex, rootPath);
        // A plain name of a line-level list column goes to the addressed line, or to line 1.
        if (listColumns.contains(nameToSend.toLowerCase()) && xmlPath.startsWith(subRootPath)) {
          nameToSend = nameToSend + "#" + StringUtils.valueOrDefault(lineGroup,"1");
        }
      }
      // An input value replaces an entry of the same name, otherwise it is appended in lower case.
      int i = attrsToSend.indexOf(nameToSend.toLowerCase());
      if (i >= 0) valuesToSend.set(i, input.getAttr(attrName));
      else {
        attrsToSend.add(nameToSend.toLowerCase());
        valuesToSend.add(input.getAttr(attrName));
      }
    }

    if (action.equalsIgnoreCase("Post")) {

      for (String attrName : requiredColumns) {
        // A required column counts as present either plain or on the first line as name#1.
        if (!attrsToSend.contains(attrName.toLowerCase()) && !attrsToSend.contains(attrName.toLowerCase() + "#" + 1))
          throw new RSBException("XeroADO", "Missing required column: " + attrName);
      }
    }

    for (String attrName : attrsToSend) {
      String attr = attrName;
      int itemIndex = 0;

      // The record id is written to the key column's path ahead of every value sent.
      if (!StringUtils.isNullOrEmpty(id) && columnIndexes.containsKey(keyAttribute.toLowerCase())) {
        int columnIndex = columnIndexes.get(keyAttribute.toLowerCase());
        String xmlPath = getRequestXPath(columnIndex, rootPath);
        output.setAttr("xmlRequestPath#", xmlPath);
        output.setAttr("xmlRequestPathValue#", id);
      }

      int hashPos = attr.indexOf("#");
      if (hashPos >= 0) {
        // The number after '#' is 1-based, so "Description#3" is written under index [2].
        itemIndex = StringUtils.toInt(attr.substring(hashPos + 1), 0);
        attr = attr.substring(0, hashPos);
      }

      if (columnIndexes.containsKey(attr.toLowerCase())) {
        int columnIndex = columnIndexes.get(attr.toLowerCase());
        String datatype = columns[columnIndex].getAttr("datatype");

        // Read-only columns are skipped together with their category value.
        if (StringUtils.toBoolean(columns[columnIndex].getAttr("isreadonly"), false)) continue;

        String xmlPath = getRequestXPath(columnIndex, rootPath);

        // A category of the form "path=value" adds a fixed value beside the column's element
        String mappingXPath = StringUtils.valueOrDefault(columns[columnIndex].getAttr("other:Category"),"");
        // Category "Type=ACCREC" on path "/Invoice/Contact/Name" adds "/Invoice/Contact/Type" with
        // value "ACCREC"; the split is at the last '='.
        if (!StringUtils.isNullOrEmpty(mappingXPath)) {
          String parentPath = xmlPath.substring(0, xmlPath.lastIndexOf("/"));
          int lastPos = mappingXPath.lastIndexOf("=");
          String value = mappingXPath.substring(lastPos + 1);
          String categoryPath = mappingXPath.substring(0, lastPos);
          output.setAttr("xmlRequestPath#", parentPath + "/" + categoryPath);
          output.setAttr("xmlRequestPathValue#", value);
        }

        // A numbered value is written only when its column lies under the sub-repeat element.
        if (itemIndex > 0) {
          String linePath = subRepeatElement.substring(rootPath.length());
          if (xmlPath.startsWith(linePath)) {
            String pathInLine = xmlPath.substring(linePath.length() + 1);
            output.setAttr("xmlRequestPath#", linePath + "[" + (itemIndex - 1) + "]/" + pathInLine);
            // Boolean values are sent in lower case, so "True" becomes "true".
            if (datatype.equalsIgnoreCase("boolean")) {
              output.setAttr("xmlRequestPathValue#", valuesToSend.get(attrsToSend.indexOf(attrName)).toLowerCase());
            } else {
              output.setAttr("xmlRequestPathValue#", valuesToSend.get(attrsToSend.indexOf(attrName)));
            }
          }
        }
        else if (listColumns.contains(attrName.toLowerCase())) {
          // A value "a,b" on path "/X/Y" is written as "/X[0]/Y" = "a" and "/X[1]/Y" = "b".
          int lastPos = xmlPath.lastIndexOf("/");
          String parentPath = xmlPath.substring(0, lastPos);
          String leafName = xmlPath.substring(lastPos + 1);
          String[] values = valuesToSend.get(attrsToSend.indexOf(attrName)).split(",");
          for (int i = 0; i < values.length; i++) {
            output.setAttr("xmlRequestPath#", parentPath + "[" + i + "]/" + leafName);
            output.setAttr("xmlRequestPathValue#", values[i]);
          }
        }
        else {
          output.setAttr("xmlRequestPath#", xmlPath);
          if (datatype.equalsIgnoreCase("boolean")) {
            output.setAttr("xmlRequestPathValue#", valuesToSend.get(attrsToSend.indexOf(attrName)).toLowerCase());
          } else {
            output.setAttr("xmlRequestPathValue#", valuesToSend.get(attrsToSend.indexOf(attrName)));
          }
        }
      }
    }
  }

  /**
   * Returns the column's path relative to the root: with repeat element
   * "/Response/Accounts/Account" and root "/Response", column "Name" gives
   * "/Accounts/Account/Name", and "Contact_Name" without an xPath gives ".../Contact/Name", nested the way the
   * response is read. Absolute paths and the repeat element must start with the root.
   */
  private String getRequestXPath(int columnIndex, String rootPath) throws RSBException {
    String xPath;
    String xmlPath = StringUtils.valueOrDefault(columns[columnIndex].getAttr("other:xPath"),"");
    String attrName = StringUtils.valueOrDefault(columns[columnIndex].getAttr("columnName"),"");

    if (StringUtils.isNullOrEmpty(xmlPath)) xPath = repeatElement.substring(rootPath.length()) + "/" + attrName.replace('_', '/');
    else if (xmlPath.startsWith("/")) xPath = xmlPath.substring(rootPath.length());
    else xPath = repeatElement.substring(rootPath.length()) + "/" + xmlPath;

    return xPath;
  }

  /**
   * A list column is recorded, lower-cased, when it has an xPath, unless that xPath is written
   * absolute under the sub-repeat element. Relative line paths such as
   * "LineItems/LineItem/Description" stay list columns: AddRequestXPathsToInput numbers lines
   * through this list.
   */
  private void initializeIsListAndIsRequiredColumns() throws RSBException {
    boolean isList;
    boolean isRequired;
    String columnName;
    String xPath;

    for (RSBItem col : columns) {
      isList = StringUtils.toBoolean(col.getAttr("IsList"), false);
      isRequired = StringUtils.toBoolean(col.getAttr("Required"), false);
      columnName = col.getAttr("ColumnName");

      if (isRequired) requiredColumns.add(columnName);
      if (isList) {
        if (!StringUtils.isNullOrEmpty(col.getAttr("other:xPath"))) {
          xPath = StringUtils.valueOrDefault(col.getAttr("other:xPath"),"");
          if (!xPath.startsWith("/")) xPath = repeatElement+"/"+xPath;
          if (StringUtils.isNullOrEmpty(xPath) || StringUtils.isNullOrEmpty(subRepeatElement) || !col.getAttr("other:xPath").startsWith(subRepeatElement))
            listColumns.add(columnName.toLowerCase());
        }
      }
    }
  }

  /**
   * Joins each list column's repeated values, so "a" and "b" become "a,b"; a column without values
   * is left unchanged.
   */
  public void buildCollections(RSBItem output) throws RSBException {
    for (String col : listColumns) {
      String vals = "";
      for (int i = 0; i < output.getAttrCount(col); i++) {
        if (vals.length() > 0) vals += ",";
        vals+=output.getAttr(col, i);
      }
      if (!StringUtils.isNullOrEmpty(vals)) output.setAttr(col, vals);
    }
  }
}
