/*
 * Builds an XML body from path/value input pairs and sends it to the base URL plus the resource.
 * INSERT sends it with PUT and UPDATE with POST, each signed through Core's header for that
 * method. On success it outputs success and the raw response XML on one item. On failure the
 * response body is parsed for an /ApiException element through fireEndRepeatedElement, as in
 * ReceiveData. The exception thrown is built from that element when there is one.
 */
package belvomex.xeroops;

import LannoRo.RepeatedElementListener;
import LannoRo.StringUtils;
import LannoRo.XmlRequestBuilder;
import LannoRo.ResponseXmlReader;
import LannoRo.RestRequest;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBOperation;

public class SendData extends Core implements RepeatedElementListener, RSBOperation
{

  //------------------------------------------
  // Instance variable definitions
  //------------------------------------------

  protected boolean  apiErrorOccurred = false;
  protected RSBItem  errorItem = null;

  //------------------------------------------

  public String info()
  {
    StringBuilder sb = new StringBuilder();

    sb.append("<rsb:info                            desc='Performs an INSERT (put) on the desired Xero object.' >");
    sb.append(Core.namespaceDeclaration);
    sb.append(Core.authInputElements);
    sb.append("<input name='Resource'               desc='The API resource of Xero, used in the URL.' required=true />");
    sb.append("<input name='xmlRequestPath#'        desc='Collection of XML request paths to be renamed, each path must have an xmlRequestPathValue matching it.' />");
    sb.append("<input name='xmlRequestPathValue#'   desc='Collection of XML request path values (the attribute value of the xmlRequestPath), each value must have an xmlRequestPath matching it.' />");
    sb.append("<input name='Operation'              desc='The type of operation you wish to perform when submitting the Xero data.' values='INSERT,UPDATE' required=true />");
    sb.append("<input name='XeroAppAuthentication'  desc='The type of application authentication to be used when connecting to Xero.' values='PUBLIC,PRIVATE,PARTNER' default='PUBLIC' />");
    sb.append(Core.commonInfoElements);
    sb.append("<output name='*'                     desc='Entities may be returned with many values.' />");
    sb.append("</rsb:info>");

    return sb.toString();
  }

  //------------------------------------------

  public void exec(RSBContext context) throws RSBException
  {
    String        url;
    String        response;
    ResponseXmlReader xmlReader;
    XmlRequestBuilder xmlRequest;
    String        xmlRequestData;
    int           i;
    String        fullPath;
    String        xmlPathResource;
    String        operation;

    this.context = context;
    // Defaults to PUBLIC when the input is absent, as in ReceiveData.
    this.authMode = StringUtils.valueOrDefault(context.getInput("XeroAppAuthentication"), "PUBLIC");

    this.resourceName = StringUtils.valueOrDefault(context.getInput("Resource"), "");

    if (StringUtils.isNullOrEmpty(this.resourceName))
    {
      throw new RSBException("XeroOpsSendData", "Resource must be set.");
    }

    // The URL has no id segment or query string; only the resource name is appended.
    url = Core.apiBaseUrl + this.resourceName;

    xmlRequest = new XmlRequestBuilder();
    // Indenting is turned off, so the body is sent without added whitespace between elements.
    xmlRequest.setIndenting(false);

    // Paths and values are paired by index, so both collections must have the same size.
    if (context.getInputCount("xmlRequestPath") != context.getInputCount("xmlRequestPathValue"))
    {
      throw new RSBException("XeroOpsSendData", "You must specify an xmlRequestPath for each xmlRequestPathValue, and vice versa.");
    }

    for (i = 0; i < context.getInputCount("xmlRequestPath"); i++)
    {
      fullPath = context.getInput("xmlRequestPath", i);

      // A leading /Response/<Resource> prefix is stripped, e.g. Resource Contacts turns
      // /Response/Contacts/Contact/Name into /Contact/Name; other paths are used as given.
      xmlPathResource = "/Response/" + this.resourceName;
      if (fullPath.startsWith(xmlPathResource))
      {
        fullPath = fullPath.substring(xmlPathResource.length());
      }

      xmlRequest.setValue(fullPath, context.getInput("xmlRequestPathValue", i));
    }

    xmlRequestData = xmlRequest.toString();

    this.httpRequest = new RestRequest(url, context);
    this.httpRequest.setContentType("application/xml");
    this.httpRequest.setCharset("UTF-8");
    // The XML is sent as the post data, with the content type and charset set above.
    this.httpRequest.setPostData(xmlRequestData.trim());
    // Stays empty only if no request completes, which always ends in a thrown exception.
    response = "";

    operation = context.getInput("Operation");

    try
    {
      if (operation.equalsIgnoreCase("INSERT"))
      {
        // The method passed for signing must match the HTTP verb sent, here PUT for INSERT.
        this.httpRequest.setAuthorization(getAuthorizationString(url, "PUT"));
        response = this.httpRequest.put();
      }
      else if (operation.equalsIgnoreCase("UPDATE"))
      {
        // UPDATE is signed and sent as POST.
        this.httpRequest.setAuthorization(getAuthorizationString(url, "POST"));
        response = this.httpRequest.post();
      }
      else
      {
        // Thrown inside the try, so an unknown operation also passes through the error handler
        // below.
        throw new RSBException("XeroOpsSendData", "Invalid operation type specified.");
      }
    }
    catch (RSBException rsbEx)
    {
      // Set before parsing, so the callback stores the ApiException element instead of ignoring
      // it.
      this.apiErrorOccurred = true;
      
      // Try to parse the response just in case there was a valid xml response.

      xmlReader = new ResponseXmlReader(context);
      xmlReader.setListener(this);
      xmlReader.begin(null, "/ApiException", true);
      xmlReader.write(this.httpRequest.getResponseBody());
      xmlReader.finish();

      // A null errorItem means the body held no ApiException element; the message then combines
      // the original error with the formatted body.
      if(this.errorItem == null)
      {
        // IF there wasn't a valid xml response
        throw new RSBException("XeroSendData", rsbEx.getMessage() + ":" + 
          StringUtils.formatForMessage(this.httpRequest.getResponseBody()));
      }
      else if(StringUtils.isNullOrEmpty(this.errorItem.getAttr("Elements_DataContractBase_ValidationErrors_ValidationError_Message")))
      {
        // If there was a valid xml response without a validation error element, return the error message
        throw new RSBException("XeroSendData",
          this.errorItem.getAttr("ErrorNumber") + ":" + 
          this.errorItem.getAttr("Message"));
      }
      else if(!StringUtils.isNullOrEmpty(this.errorItem.getAttr("Elements_DataContractBase_ValidationErrors_ValidationError_Message")))
      {
        // If there was a valid xml response and a validation error element is present, return that data
        throw new RSBException("XeroSendData",
          this.errorItem.getAttr("ErrorNumber") + ":" + 
          this.errorItem.getAttr("Elements_DataContractBase_ValidationErrors_ValidationError_Message"));
      }
      else
      {
        // IF their was a valid xml response return the parse error
        throw new RSBException("XeroSendData", rsbEx.getMessage() + ":" + 
          StringUtils.formatForMessage(this.httpRequest.getResponseBody()));
      }
    }

    // Reached only after a successful request; the response is returned raw and not split into
    // items.
    context.setOutput("success", "true");
    context.setOutput("responseXml", response);
    context.pushItem();
  }

  //------------------------------------------

  public void fireEndRepeatedElement(RSBContext context)
    throws RSBException
  {
      // keep the parsed error item when an API error response is being read
      if (this.apiErrorOccurred)
      {
        // Each ApiException element overwrites the last, so the final one is used for the
        // exception message; outside error mode the callback does nothing.
        this.errorItem = context.getOutputItem();
      }  
  }
}
