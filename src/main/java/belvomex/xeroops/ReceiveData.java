/*
 * Reads Xero API data and pushes one output item per repeated XML element. The response comes from
 * a GET on a URL built from the resource, id and filter inputs, or from a responseXML input, which
 * skips the request. ResponseXmlReader walks the XML and calls fireEndRepeatedElement at the end
 * of each repeated element, where the offset, limit and nextPage logic is applied. If the request
 * fails, apiErrorOccurred switches that callback to capture the parsed ApiException element as
 * errorItem. An exception is then built from that item.
 */
package belvomex.xeroops;

import LannoRo.XeroDateTime;
import LannoRo.RepeatedElementListener;
import LannoRo.StringUtils;
import LannoRo.OAuthUtils;
import LannoRo.ResponseXmlReader;
import LannoRo.RestRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBOperation;

public class ReceiveData extends Core implements RepeatedElementListener, RSBOperation
{

  //------------------------------------------
  // Instance variable definitions
  //------------------------------------------

  protected int      repeatedElementCount = 0;
  /**
   * Set in exec; -1, the value when the input is absent, means no limit.
   */
  protected int      maxOutputItems       = 0;
  /**
   * Count of leading elements that are counted but not pushed.
   */
  protected int      outputOffset         = 0;
  /**
   * -1 when no Page input is given; nextPage is only output for a positive page.
   */
  protected int      pageNumber           = -1;
  /**
   * Set before the error body is parsed, so the callback stores the element instead of counting
   * and pushing it.
   */
  protected boolean  apiErrorOccurred     = false;
  /**
   * Last ApiException element parsed from an error body; stays null if the body had none.
   */
  protected RSBItem  errorItem            = null;
  
  //------------------------------------------

  public String info()
  {
    StringBuilder sb = new StringBuilder();

    sb.append("<rsb:info                               desc='Performs an SELECT (get) on the desired Xero object.' >");
    sb.append(Core.namespaceDeclaration);
    sb.append(Core.authInputElements);
    sb.append("<input name='ResourceId'                desc='The Id of the resource you wish to get, will return only a single result.' />");
    sb.append("<input name='Resource'                  desc='The API resource of Xero, used in the URL.' required=true />");
    sb.append("<input name='RepeatElement'             desc='The XML path of the repeated element. e.g /Response/Users/User' required=true />");
    sb.append("<input name='SubRepeatElement'          desc='The XML path of the sub repeated element (ie a line item). e.g /Response/Invoices/Invoice/LineItems/LineItem'  />");
    sb.append("<input name='xmlResponsePath#'          desc='Collection of XML Paths to be renamed, each path must have an xmlResponseAttrName matching it.' />");
    sb.append("<input name='xmlResponseAttrName#'      desc='Collection of XML Path attribute names (the attribute name the xmlResponsePath will be output as), each path must have an xmlResponsePath matching it.' />");
    sb.append("<input name='xmlArrayResponsePath#'     desc='Collection of XML Paths to be renamed and put in an array, each path must have an xmlArrayResponseAttrName matching it.' />");
    sb.append("<input name='xmlArrayResponseAttrName#' desc='Collection of XML Path attribute names (the attribute name the xmlArrayResponsePath will be output as), each path must have an xmlArrayResponsePath matching it.' />");
    sb.append("<input name='responseXML'               desc='The response XML from a previous request, skips the request, and parses this as the response.' />");
    sb.append("<input name='OutputOffset'              desc='The offset for which items to push. e.g. 5 starts pushing the 6th result.' />");
    sb.append("<input name='maxOutputItems'            desc='Limits the number of output items pushed.' />");
    sb.append("<input name='ModifiedAfter'             desc='Adds the HTTP header If-Modified-Since to limit results to items that have been created or modified since the specified datetime.' />");
    sb.append("<input name='Where'                     desc='Where filter, as defined by the Xero developer API.' />");
    sb.append("<input name='Order'                     desc='Order filter, as defined by the Xero developer API. e.g. EmailAddress DESC' />");
    sb.append("<input name='Page'                      desc='The page number to return, up to 100 results are returned per page.' />");
    sb.append("<input name='includeArchived'           desc='Whether or not to return archived results.' values='TRUE,FALSE' />");
    sb.append("<input name='XeroAppAuthentication'     desc='The type of application authentication to be used when connecting to Xero.' values='PUBLIC,PRIVATE,PARTNER' default='PUBLIC' />");
    sb.append(Core.commonInfoElements);
    sb.append("<output name='*'                        desc='Entities may be returned with many values.' />");
    sb.append("<output name='nextPage'                 desc='If there are the max results on a page, this pushes the next page number, else it pushes -1. (max results is set to 100 by Xero).' />");
    sb.append("</rsb:info>");

    return sb.toString();
  }

  //------------------------------------------

  public void exec(RSBContext context) throws RSBException
  {
    String        url;
    int           i;
    ResponseXmlReader xmlReader;
    String        resourceId;
    String        responseXML;
    String        repeatedElementExpr;
    Hashtable     responseElements;
    Hashtable     arrayResponseElements;
    ArrayList queryParams;
    String        authHeader;
    XeroDateTime modifiedAfter;

    this.context = context;
    // Defaults to PUBLIC, which signs through the shared OAuth header path in Core.
    this.authMode = StringUtils.valueOrDefault(context.getInput("XeroAppAuthentication"), "PUBLIC");
    responseXML = StringUtils.valueOrDefault(context.getInput("responseXML"), "");
    // An absent maxOutputItems gives -1, which the callback reads as "push everything".
    this.maxOutputItems = StringUtils.toInt(context.getInput("maxOutputItems"), -1);
    this.outputOffset = StringUtils.toInt(context.getInput("OutputOffset"), 0);
    // The page number is kept separately so the callback can compute nextPage; it is not what adds
    // the page query parameter below.
    this.pageNumber = StringUtils.toInt(context.getInput("Page"), -1);

    // If the responseXML is specified, we'll just process that as a "fake" response from
    // the server.
    if (StringUtils.isNullOrEmpty(responseXML))
    {
      // Resource is required only when a request is made; with responseXML given, none of the
      // request inputs are checked.
      this.resourceName = StringUtils.valueOrDefault(context.getInput("Resource"), "");

      if (StringUtils.isNullOrEmpty(this.resourceName))
      {
        throw new RSBException("XeroOpsReceiveData", "Resource must be set.");
      }

      // For example, Resource "Contacts" with ResourceId "abc" gives the base URL followed by
      // "Contacts/abc".
      url = Core.apiBaseUrl + this.resourceName;
      resourceId = StringUtils.valueOrDefault(context.getInput("ResourceId"), "");

      if (!StringUtils.isNullOrEmpty(resourceId))
      {
        url += "/" + resourceId;
      }

      queryParams = new ArrayList();

      // Each filter is added only when non-empty, with its value encoded through
      // OAuthUtils.encode.
      if (!StringUtils.isNullOrEmpty(context.getInput("where")))
      {
        queryParams.add("where=" + OAuthUtils.encode(context.getInput("where")));
      }
      if (!StringUtils.isNullOrEmpty(context.getInput("order")))
      {
        queryParams.add("order=" + OAuthUtils.encode(context.getInput("order")));
      }
      if (!StringUtils.isNullOrEmpty(context.getInput("page")))
      {
        queryParams.add("page=" + OAuthUtils.encode(context.getInput("page")));
      }
      if (!StringUtils.isNullOrEmpty(context.getInput("includeArchived")))
      {
        // The input is normalized through a boolean, falling back to false when it can't be read,
        // and then sent lower-cased.
        queryParams.add("includeArchived=" + OAuthUtils.encode(StringUtils.fromBoolean(StringUtils.toBoolean(context.getInput("includeArchived"), false)).toLowerCase()));
      }
      
      // For example, where and page inputs produce "?where=<encoded>&page=<encoded>"; with no
      // filters the URL has no query string.
      if (queryParams.size() > 0)
      {
        url += "?";
        
        for (i = 0; i < queryParams.size(); i++)
        {
          if (i > 0)
          {
            url += "&";
          }
          
          url += queryParams.get(i);
        }
      }

      this.httpRequest = new RestRequest(url, context);

      modifiedAfter = null;

      // ModifiedAfter is parsed only when present; the header then carries it as year-month-day T
      // hours:minutes:seconds with no zone.
      if (!StringUtils.isNullOrEmpty(context.getInput("ModifiedAfter")))
      {
        modifiedAfter = XeroDateTime.parse(context.getInput("ModifiedAfter"));
      }

      if (modifiedAfter != null)
      {
        this.httpRequest.addHeader("If-Modified-Since", modifiedAfter.format("yyyy-MM-dd'T'HH:mm:ss"));
      }

      // The header is computed after the query string is appended, because the signature covers
      // the full URL.
      authHeader = getAuthorizationString(url, "GET");
      this.httpRequest.setAuthorization(authHeader);

      try
      {
        // On success, the body replaces the empty responseXML and is parsed below like a supplied
        // response.
        responseXML = this.httpRequest.get();
      }
      catch (RSBException rsbEx)
      {
        // The flag must be set before parsing, so each /ApiException element ends up in errorItem
        // rather than being pushed.
        this.apiErrorOccurred = true;
        
        // Try to parse the response just in case there was a valid xml response.

        xmlReader = new ResponseXmlReader(context);
        xmlReader.setListener(this);
        // Treats /ApiException as the repeated element, so the callback fires once for each error
        // element in the body.
        xmlReader.begin(null, "/ApiException", true);
        xmlReader.write(this.httpRequest.getResponseBody());
        xmlReader.finish();

        // A null errorItem means the body had no ApiException element; the message then combines
        // the original error with the formatted body.
        if(this.errorItem == null)
        {
          // IF there wasn't a valid xml response
          throw new RSBException("XeroReceiveData", rsbEx.getMessage() + ":" + StringUtils.formatForMessage(this.httpRequest.getResponseBody()));
        }
        else if(StringUtils.isNullOrEmpty(this.errorItem.getAttr("Elements_DataContractBase_ValidationErrors_ValidationError_Message")))
        {
          // If there was a valid xml response without a validation error element, return the error message
          throw new RSBException("XeroReceiveData",
            this.errorItem.getAttr("ErrorNumber") + ":" +
            this.errorItem.getAttr("Message"));
        }
        else if(!StringUtils.isNullOrEmpty(this.errorItem.getAttr("Elements_DataContractBase_ValidationErrors_ValidationError_Message")))
	{
	  // If there was a valid xml response and a validation error element is present, return that data
	  throw new RSBException("XeroReceiveData",
	    this.errorItem.getAttr("ErrorNumber") + ":" +
	    this.errorItem.getAttr("Elements_DataContractBase_ValidationErrors_ValidationError_Message"));
        } else {
          // IF their was a valid xml response return the parse error
          throw new RSBException("XeroReceiveData", rsbEx.getMessage() + ":" + StringUtils.formatForMessage(this.httpRequest.getResponseBody()));
        }
      }
    }  

    // An empty expression is used when RepeatElement is missing, so no element matches as
    // repeated.
    repeatedElementExpr = StringUtils.valueOrDefault(context.getInput("RepeatElement"), "");
    responseElements = new Hashtable();
    arrayResponseElements = new Hashtable();

    // Paths and attribute names are paired by index, so the two collections must have the same
    // size.
    if (context.getInputCount("xmlResponsePath") != context.getInputCount("xmlResponseAttrName"))
    {
      throw new RSBException("XeroOpsReceiveData", "You must specify an xmlResponsePath for each xmlResponseAttrName, and vice versa.");
    }

    // Add each element to the hash table.
    for (i = 0; i < context.getInputCount("xmlResponsePath"); i++)
    {
      // A path given twice keeps the attribute name of its later pair, because the put overwrites
      // the earlier entry.
      responseElements.put(context.getInput("xmlResponsePath", i), context.getInput("xmlResponseAttrName", i));
    }

    if (context.getInputCount("xmlArrayResponsePath") != context.getInputCount("xmlarrayResponseAttrName"))
    {
      throw new RSBException("XeroOpsReceiveData", "You must specify an xmlArrayResponsePath for each xmlArrayResponseAttrName, and vice versa.");
    }

    // Add each element to the hash table.
    for (i = 0; i < context.getInputCount("xmlArrayResponsePath"); i++)
    {
      // Array mappings are kept apart from plain renames and handed to the reader through
      // setArrayMappings.
      arrayResponseElements.put(context.getInput("xmlArrayResponsePath", i), context.getInput("xmlArrayResponseAttrName", i));
    }

    xmlReader = new ResponseXmlReader(context);
    xmlReader.setListener(this);
    xmlReader.setArrayMappings(arrayResponseElements);

    // The sub-repeat path is set only when given, so nested line items are collected inside their
    // parent element.
    if (!StringUtils.isNullOrEmpty(context.getInput("SubRepeatElement")))
    {
      xmlReader.setSubRepeatElement(context.getInput("SubRepeatElement"));
    }

    // Parsing drives fireEndRepeatedElement once per repeated element; items are pushed from
    // there, not here.
    xmlReader.parse(responseXML, responseElements, repeatedElementExpr, true);
  }

  //------------------------------------------

  public void fireEndRepeatedElement(RSBContext context)
    throws RSBException
  {
      // check to see if maximum output elements have been pushed
      if (this.apiErrorOccurred)
      {
        // In error mode each ApiException element overwrites errorItem, so the last one is kept
        // and nothing is pushed.
        this.errorItem = context.getOutputItem();
      }
      else if (this.maxOutputItems < 0 || this.repeatedElementCount < (this.maxOutputItems + this.outputOffset))
      {
        // Push the output once the element has been closed and a child collection is fully populated.
        this.repeatedElementCount++;
        
        // Xero will only return a max of 100 results per page, so if this count hits '100', 
        // and the user has passed a page number, we assume there is another page.
        if (this.repeatedElementCount == 100 && this.pageNumber > 0)
        {
          // Output only at exactly the 100th counted element and only for a positive page, e.g.
          // Page 3 sets "4", just before that element's push; a limit that stops counting before
          // 100 never sets it.
          context.setOutput("nextPage", StringUtils.valueOf(this.pageNumber + 1));
        }

        // With OutputOffset 5 and maxOutputItems 10, elements are counted while the count is below
        // 15, so counts 1 to 15 pass and 6 to 15 are pushed, ten items in all.
        if (this.repeatedElementCount > this.outputOffset)
        {
          context.pushItem();
        }
      }    
  }
}
