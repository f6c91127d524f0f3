/*
 * Holds script definitions as text, keyed first by service and then by definition name, and hands
 * them out by name. A static initializer fills a single service entry, XERO, with table scripts
 * named *.RSD and operation scripts named *.RSB before any method can run. forService, and forXero
 * which passes "Xero" to it, builds a registry whose definitions field points at that service's
 * inner map, or at an empty map for an unknown service. getDefinition and hasDefinition upper-case
 * the requested name before looking it up, and getDefinitionNames lists the stored keys. Nothing
 * in the class writes to either map after the static initializer.
 */
package LannoRo;

import java.util.Enumeration;
import java.util.Hashtable;

import belvomex.xero.RSBException;

/**
 * Instances come only from forService and forXero, since the constructor is private. Each instance
 * is a read-only view over one service's map: the class has no method that adds, replaces or
 * removes a definition, so what a registry can return is fixed once the static block has run.
 */
public class SchemaRegistry {
	/**
	 * Outer map from upper-cased service name to that service's definitions. It is filled once in
	 * the static block and only read afterwards. Because forService hands out the inner map itself
	 * and not a copy, every registry built for the same service works on one shared Hashtable
	 * object.
	 */
	private static Hashtable<String, Hashtable<String, String>> schemasByService;

	/**
	 * Upper-cased definition name, such as ACCOUNTS.RSD, mapped to the full script text. It holds
	 * either the constructor's empty map or a shared inner map taken from schemasByService. A name
	 * that is not a key gets null from getDefinition; there is no fallback or default script.
	 */
	private Hashtable<String, String> definitions;

	static {
		// Runs once, when the class is initialised, which the JVM completes before forService,
		// forXero or any instance method can use schemasByService. Callers therefore always see
		// both maps fully built.
		schemasByService = new Hashtable<String, Hashtable<String, String>>();

		// This local has the same name as the instance field, but a static block cannot reach
		// instance fields, so every definitions.put below writes into this local map, the same
		// object stored under XERO on the next line.
		Hashtable<String, String> definitions = new Hashtable<String, String>();
		// The map is registered before any definition is added. That works because the outer map
		// keeps a reference, so the puts that follow show through it. The key is upper-cased
		// because forService upper-cases its argument: forService("xero") and forService("Xero")
		// both turn into XERO and find this map.
		schemasByService.put("Xero".toUpperCase(), definitions);
		
		
		// Accounts table. GET and POST set Action and reach the xeroadoXero call, which pushes
		// each result item out under toout; MERGE and DELETE set Action and then throw code 500,
		// so updates and deletes fail before any call is made. AccountId is the read-only key and
		// reads the AccountID element through other:xPath. Code, Name and Type are the required
		// writable columns. Each row comes from one /Response/Accounts/Account element, the
		// RepeatElement. The adjacent literals are joined with no separator, so the script is one
		// unbroken line and the spacing inside the quotes is part of the text.
		definitions.put("ACCOUNTS.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Accounts\" description=\"Create and query accounts for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"AccountId\"               xs:type=\"string\"   readonly=\"true\"  key=\"true\"       desc=\"The unique, Xero-assigned identifier of the account.\"                                other:xPath=\"AccountID\" />" +
				"    <attr name=\"Code\"                    xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"Customer-defined alphanumeric account code. For example, 200 or SALES.\"/>" +
				"    <attr name=\"Name\"                    xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"Name of the account.\"/>" +
				"    <attr name=\"Type\"                    xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The account type. Valid values are BANK, CURRENT, CURRLIAB, DEPRECIATN, DIRECTCOSTS, EQUITY, EXPENSE, FIXED, LIABILITY, NONCURRENT, OTHERINCOME, OVERHEADS, PREPAYMENT, REVENUE, SALES, TERMLIAB, PAYGLIABILITY, SUPERANNUATIONEXPENSE, SUPERANNUATIONLIABILITY, and WAGESEXPENSE.\"/>" +
				"    <attr name=\"Description\"             xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"Description of the account. All accounts except bank accounts return this element.\"/>" +
				"    <attr name=\"TaxType\"                 xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The tax type. For example, INPUT or NONE.\"/>" +
				"    <attr name=\"EnablePaymentsToAccount\" xs:type=\"boolean\"  readonly=\"false\" required=\"false\" desc=\"Describes whether the account can have payments applied to it.\"/>" +
				"    <attr name=\"ShowInExpenseClaims\"     xs:type=\"boolean\"  readonly=\"false\" required=\"false\" desc=\"Describes whether the account code is available for use with expense claims.\"/>" +
				"    <attr name=\"Class\"                   xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The account class type. For example, ASSET or EQUITY.\"/>" +
				"    <attr name=\"Status\"                  xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The account status code.\"/>" +
				"    <attr name=\"SystemAccount\"           xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"Returned only for system accounts, such as DEBTORS, CREDITORS, etc.\"/>" +
				"    <attr name=\"BankAccountNumber\"       xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The bank account number associated with the account. BANK account types only.\"/>" +
				"    <attr name=\"CurrencyCode\"            xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The currency code associated with the account. BANK account types only.\"/>" +
				"    <attr name=\"ReportingCode\"           xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The reporting code. Only available for NZ organisations.\"/>" +
				"    <attr name=\"ReportingCodeName\"       xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The reporting code name. Only available for NZ organisations.\"/>" +
				"    <attr name=\"UpdatedDateUTC\"          xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"Timestamp of the last change to the user record.\"/>" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"      value=\"Accounts\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/Accounts/Account\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:throw code='500' desc='UPDATE is not supported by the Xero API for Accounts.' />" +
				"  </rsb:script>" +
				"    <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported by the Xero API for Accounts.' />" +
				"  </rsb:script>" +
				"    </rsb:script>");

		
		
		
		
		
		// Bank transactions table, one row per line item. SubRepeatElement points at
		// LineItems/LineItem under each BankTransaction, and the columns whose names end in # read
		// their values from that same LineItems/LineItem path. Id and BankTransactionId both map
		// to BankTransactionID. Only BankTransactionId carries other:xeroId, while Id is the
		// read-only key; its description says it combines the line index with that Id. The two
		// tracking columns read indexes [0] and [1] of TrackingCategory. GET, POST and MERGE reach
		// the call. DELETE throws 500 with a message telling the caller to send an update that
		// sets Status to DELETED.
		definitions.put("BANKTRANSACTIONS.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"BankTransactions\" description=\"Create, update, delete, and query bank transactions for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"Id\"                             xs:type=\"string\"   readonly=\"true\"  key=\"true\"       desc=\"The line item index combined with the Id of the bank transaction.\"                                                                   other:xPath=\"BankTransactionID\" />" +
				"    <attr name=\"BankTransactionId\"              xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the bank transaction.\"                                                                                                    other:xPath=\"BankTransactionID\" other:xeroId=\"true\"/>" +
				"    <attr name=\"Type\"                           xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The transaction type. Valid values are RECEIVE, SPEND, RECEIVE-OVERPAYMENT, RECEIVE-PREPAYMENT, RECEIVE-TRANSFER, SPEND-OVERPAYMENT, SPEND-PREPAYMENT, and SPEND-TRANSFER.\" />" +
				"    <attr name=\"Contact_ContactName\"            xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The name of the contact associated with the transaction.\" />" +
				"    <attr name=\"Contact_ContactId\"              xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the contact associated with the transaction.\"                                                                             other:xPath=\"Contact/ContactID\" />" +
				"    <attr name=\"BankAccount_AccountId\"          xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The Id for the associated bank account.\"                                                                                            other:xPath=\"BankAccount/AccountID\" />" +
				"    <attr name=\"BankAccount_Code\"               xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The code for the associated bank account.\" />" +
				"    <attr name=\"LineItem_Description#\"          xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"A description for the line item in the bank transaction.\"                                                                           other:xPath=\"LineItems/LineItem/Description\" />" +
				"    <attr name=\"LineItem_Quantity#\"             xs:type=\"int\"      readonly=\"false\" required=\"false\" desc=\"The quantity of the subject of the line item. This value must be greater than or equal to 0.\"                                       other:xPath=\"LineItems/LineItem/Quantity\" />" +
				"    <attr name=\"LineItem_UnitAmount#\"           xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The unit amount of the subject of the line item. This amount must be positive.\"                                                     other:xPath=\"LineItems/LineItem/UnitAmount\" />" +
				"    <attr name=\"LineItem_AccountCode#\"          xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The code for the referenced account. Including this field is recommended when posting.\"                                             other:xPath=\"LineItems/LineItem/AccountCode\" />" +
				"    <attr name=\"LineItem_TaxType#\"              xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The tax code for the transaction. This field is used as an override for the default tax code for the selected account.\"             other:xPath=\"LineItems/LineItem/TaxType\" />" +
				"    <attr name=\"LineItem_TaxAmount#\"            xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The automatically calculated percentage of tax for the line amount, based on the tax rate.\"                                         other:xPath=\"LineItems/LineItem/TaxAmount\" />" +
				"    <attr name=\"LineItem_LineAmount#\"           xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The amount of the line item. If either Quantity or UnitAmount are omitted, Xero will calculate the missing value from LineAmount.\"  other:xPath=\"LineItems/LineItem/LineAmount\" />" +
				"    <attr name=\"LineItem_TrackingCategory1_Id#\" xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of a tracking category. The API allows two optional tracking categories to be defined.\"                                      other:xPath=\"LineItems/LineItem/Tracking/TrackingCategory[0]/TrackingCategoryID\" />" +
				"    <attr name=\"LineItem_TrackingCategory2_Id#\" xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of a tracking category. The API allows two optional tracking categories to be defined.\"                                      other:xPath=\"LineItems/LineItem/Tracking/TrackingCategory[1]/TrackingCategoryID\" />" +
				"    <attr name=\"IsReconciled\"                   xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"This field shows whether this transaction is reconciled.\" />" +
				"    <attr name=\"Date\"                           xs:type=\"datetime\" readonly=\"false\" required=\"false\" desc=\"The date of the transaction.\" />" +
				"    <attr name=\"Reference\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"An internal Xero reference for the transaction.\" />" +
				"    <attr name=\"CurrencyRate\"                   xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"Exchange rate to base currency when money is spent or received. For example, 0.7500. This field is used for only bank transactions not in the base currency. If this is not specified for non-base-currency accounts then either the user-defined rate or the XE.com daily rate will be used.\" />" +
				"    <attr name=\"URL\"                            xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"A link to a source document.\" />   " +
				"    <attr name=\"Status\"                         xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The bank transaction status code. The valid values are AUTHORISED and DELETED.\" />" +
				"    <attr name=\"SubTotal\"                       xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total of the transaction, excluding taxes.\" />" +
				"    <attr name=\"TotalTax\"                       xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The tax on the bank transaction.\" />" +
				"    <attr name=\"Total\"                          xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total of the transaction, including tax.\" />   " +
				"    <attr name=\"UpdatedDateUTC\"                 xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"The date when the transaction was last updated.\" />" +
				"	    <attr name=\"FullyPaidOnDate\"                xs:type=\"datetime\" readonly=\"false\" required=\"false\" desc=\"The date when the transaction was fully paid.\" />" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"         value=\"BankTransactions\" />" +
				"  <rsb:set attr=\"RepeatElement\"    value=\"/Response/BankTransactions/BankTransaction\" />" +
				"  <rsb:set attr=\"SubRepeatElement\" value=\"/Response/BankTransactions/BankTransaction/LineItems/LineItem\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported.  To DELETE, send an update and set the status to DELETED.' />" +
				"  </rsb:script>" +
				"    </rsb:script>");
		
		
		
		
		

		// Branding themes table, query only. The script defines a GET block and no POST, MERGE or
		// DELETE block, where Accounts, for example, defines those methods and throws from them.
		// BrandingThemeId is the key and maps to BrandingThemeID. Rows come from
		// /Response/BrandingThemes/BrandingTheme, and no column here uses a path below that
		// element.
		definitions.put("BRANDINGTHEMES.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"BrandingThemes\" description=\"Query branding themes for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"BrandingThemeId\" xs:type=\"string\"   readonly=\"false\" key=\"true\"       desc=\"The unique Xero identifier for the branding theme.\" other:xPath=\"BrandingThemeID\" />" +
				"    <attr name=\"Name\"            xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The name of the branding theme.\" />" +
				"    <attr name=\"SortOrder\"       xs:type=\"int\"      readonly=\"false\" required=\"false\" desc=\"The ranked order of the branding theme. The value for the default branding theme is 0.\" />" +
				"    <attr name=\"CreatedDateUTC\"  xs:type=\"datetime\" readonly=\"false\" required=\"false\" desc=\"The timestamp when the branding theme was created.\" />" +
				"    <attr name=\"UpdatedDateUTC\"  xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"Timestamp of the last change to the branding theme.\"/>" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"  <rsb:set attr=\"Resource\"      value=\"BrandingThemes\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/BrandingThemes/BrandingTheme\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"  </rsb:script>");

	
	
	
		
		
		// Contacts table, one row per Contact element. Addresses and phones are spread over fixed
		// columns: POBox columns read Address[0] and Street columns read Address[1], while DDI,
		// Default, Fax and Mobile read Phone[0] to Phone[3]. Each of these also carries an
		// other:category such as AddressType=POBOX or PhoneType=MOBILE naming the kind held in
		// that slot. The Balances and PaymentTerms columns are read-only and use nested xPaths.
		// Page is set to 1 next to Resource and RepeatElement. Name is the only required column.
		// GET, POST and MERGE reach the call; DELETE throws 500.
		definitions.put("CONTACTS.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Contacts\" description=\"Create, update, and query contacts for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"ContactId\"                               xs:type=\"string\"   readonly=\"true\"  key=\"true\"       desc=\"The unique Xero identifier for the contact.\"                                             other:xPath=\"ContactID\" />" +
				"    <attr name=\"Name\"                                    xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The contact name.\" />" +
				"    <attr name=\"ContactNumber\"                           xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"An identifier from an external system. Although this field is read-only on the Xero contact screen, it can be updated via the API.\" />" +
				"    <attr name=\"ContactStatus\"                           xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The status of the contact. Available status types are ACTIVE or DELETED.\" />" +
				"    <attr name=\"FirstName\"                               xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The first name of the contact. The maximum length of this field is 255 characters.\" />" +
				"    <attr name=\"LastName\"                                xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The last name of the contact. The maximum length of this field is 255 characters.\" />" +
				"    <attr name=\"EmailAddress\"                            xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The email address of the contact. The maximum length of this field is 500 characters.\" />" +
				"    <attr name=\"SkypeUserName\"                           xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Skype username of the contact.\" />" +
				"    <attr name=\"ContactPersons\"                          xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"An XML aggregate of the contact persons for the contact.\" />" +
				"    <attr name=\"BankAccountDetails\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The bank account number of the contact.\" />" +
				"    <attr name=\"TaxNumber\"                               xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The region-specific tax number of the contact: the ABN (Australia), GST (New Zealand), VAT (UK), or Tax Id Number (US and global).\" />" +
				"    <attr name=\"AccountsReceivableTaxType\"               xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The default tax type used for the contact on accounts-receivable invoices.\" />" +
				"    <attr name=\"AccountsPayableTaxType\"                  xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The default tax type used for the contact on accounts-payable invoices.\" />" +
				"    <attr name=\"POBox_AddressLine1\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"Line 1 of the address.\"                                                                  other:xPath=\"Addresses/Address[0]/AddressLine1\" other:category=\"AddressType=POBOX\"/>" +
				"    <attr name=\"POBox_AddressLine2\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"Line 2 of the address.\"                                                                  other:xPath=\"Addresses/Address[0]/AddressLine2\" other:category=\"AddressType=POBOX\"/>" +
				"    <attr name=\"POBox_AddressLine3\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"Line 3 of the address.\"                                                                  other:xPath=\"Addresses/Address[0]/AddressLine3\" other:category=\"AddressType=POBOX\"/>" +
				"    <attr name=\"POBox_AddressLine4\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"Line 4 of the address.\"                                                                  other:xPath=\"Addresses/Address[0]/AddressLine4\" other:category=\"AddressType=POBOX\"/>" +
				"    <attr name=\"POBox_City\"                              xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The city.\"                                                                               other:xPath=\"Addresses/Address[0]/City\"         other:category=\"AddressType=POBOX\"/>" +
				"    <attr name=\"POBox_Region\"                            xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The region.\"                                                                             other:xPath=\"Addresses/Address[0]/Region\"       other:category=\"AddressType=POBOX\"/>" +
				"    <attr name=\"POBox_PostalCode\"                        xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The postal code.\"                                                                        other:xPath=\"Addresses/Address[0]/PostalCode\"   other:category=\"AddressType=POBOX\"/>" +
				"    <attr name=\"POBox_Country\"                           xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The country.\"                                                                            other:xPath=\"Addresses/Address[0]/Country\"      other:category=\"AddressType=POBOX\"/>" +
				"    <attr name=\"POBox_AttentionTo\"                       xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The attention-to line of the address.\"                                                   other:xPath=\"Addresses/Address[0]/AttentionTo\"  other:category=\"AddressType=POBOX\"/>" +
				"    <attr name=\"Street_AddressLine1\"                     xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"Line 1 of the address.\"                                                                  other:xPath=\"Addresses/Address[1]/AddressLine1\" other:category=\"AddressType=STREET\"/>" +
				"    <attr name=\"Street_AddressLine2\"                     xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"Line 2 of the address.\"                                                                  other:xPath=\"Addresses/Address[1]/AddressLine2\" other:category=\"AddressType=STREET\"/>" +
				"    <attr name=\"Street_AddressLine3\"                     xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"Line 3 of the address.\"                                                                  other:xPath=\"Addresses/Address[1]/AddressLine3\" other:category=\"AddressType=STREET\"/>" +
				"    <attr name=\"Street_AddressLine4\"                     xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"Line 4 of the address.\"                                                                  other:xPath=\"Addresses/Address[1]/AddressLine4\" other:category=\"AddressType=STREET\"/>" +
				"    <attr name=\"Street_City\"                             xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The city.\"                                                                               other:xPath=\"Addresses/Address[1]/City\"         other:category=\"AddressType=STREET\"/>" +
				"    <attr name=\"Street_Region\"                           xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The region.\"                                                                             other:xPath=\"Addresses/Address[1]/Region\"       other:category=\"AddressType=STREET\"/>" +
				"    <attr name=\"Street_PostalCode\"                       xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The postal code.\"                                                                        other:xPath=\"Addresses/Address[1]/PostalCode\"   other:category=\"AddressType=STREET\"/>" +
				"    <attr name=\"Street_Country\"                          xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The country.\"                                                                            other:xPath=\"Addresses/Address[1]/Country\"      other:category=\"AddressType=STREET\"/>" +
				"    <attr name=\"Street_AttentionTo\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The attention-to line of the address.\"                                                   other:xPath=\"Addresses/Address[1]/AttentionTo\"  other:category=\"AddressType=STREET\"/>" +
				"    <attr name=\"DDI_PhoneNumber\"                         xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The phone number without area or country code.\"                                          other:xPath=\"Phones/Phone[0]/PhoneNumber\"       other:category=\"PhoneType=DDI\"/>" +
				"    <attr name=\"DDI_PhoneAreaCode\"                       xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The area code.\"                                                                          other:xPath=\"Phones/Phone[0]/PhoneAreaCode\"     other:category=\"PhoneType=DDI\"/>" +
				"    <attr name=\"DDI_PhoneCountryCode\"                    xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The country code.\"                                                                       other:xPath=\"Phones/Phone[0]/PhoneCountryCode\"  other:category=\"PhoneType=DDI\"/>" +
				"    <attr name=\"Default_PhoneNumber\"                     xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The phone number without area or country code.\"                                          other:xPath=\"Phones/Phone[1]/PhoneNumber\"       other:category=\"PhoneType=DEFAULT\"/>" +
				"    <attr name=\"Default_PhoneAreaCode\"                   xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The area code.\"                                                                          other:xPath=\"Phones/Phone[1]/PhoneAreaCode\"     other:category=\"PhoneType=DEFAULT\"/>" +
				"    <attr name=\"Default_PhoneCountryCode\"                xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The country code.\"                                                                       other:xPath=\"Phones/Phone[1]/PhoneCountryCode\"  other:category=\"PhoneType=DEFAULT\"/>" +
				"    <attr name=\"Fax_PhoneNumber\"                         xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The phone number without area or country code.\"                                          other:xPath=\"Phones/Phone[2]/PhoneNumber\"       other:category=\"PhoneType=FAX\"/>" +
				"    <attr name=\"Fax_PhoneAreaCode\"                       xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The area code.\"                                                                          other:xPath=\"Phones/Phone[2]/PhoneAreaCode\"     other:category=\"PhoneType=FAX\"/>" +
				"    <attr name=\"Fax_PhoneCountryCode\"                    xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The country code.\"                                                                       other:xPath=\"Phones/Phone[2]/PhoneCountryCode\"  other:category=\"PhoneType=FAX\"/>" +
				"    <attr name=\"Mobile_PhoneNumber\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The phone number without area or country code.\"                                          other:xPath=\"Phones/Phone[3]/PhoneNumber\"       other:category=\"PhoneType=MOBILE\"/>" +
				"    <attr name=\"Mobile_PhoneAreaCode\"                    xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The area code.\"                                                                          other:xPath=\"Phones/Phone[3]/PhoneAreaCode\"     other:category=\"PhoneType=MOBILE\"/>" +
				"    <attr name=\"Mobile_PhoneCountryCode\"                 xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The country code.\"                                                                       other:xPath=\"Phones/Phone[3]/PhoneCountryCode\"  other:category=\"PhoneType=MOBILE\"/>" +
				"    <attr name=\"UpdatedDateUTC\"                          xs:type=\"datetime\" readonly=\"false\" required=\"false\" desc=\"The timestamp of when the contact was last updated.\" />" +
				"    <attr name=\"ContactGroups\"                           xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"Displays which contact groups a contact is included in.\" />" +

				"    <attr name=\"IsSupplier\"                              xs:type=\"boolean\"  readonly=\"true\"  required=\"false\" desc=\"This field shows whether a contact has any accounts-payable (AP) invoices. This field is set automatically when an AP invoice is generated for a contact.\" />" +
				"    <attr name=\"IsCustomer\"                              xs:type=\"boolean\"  readonly=\"true\"  required=\"false\" desc=\"This field shows whether a contact has any accounts-receivable (AR) invoices. This field is set automatically when an AR invoice is generated for a contact.\" />" +
				"    <attr name=\"DefaultCurrency\"                         xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The default currency for the contact.\" />" +
				"    <attr name=\"Website\"                                 xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The website of the contact.\" />" +
				"    <attr name=\"BrandingThemeId#\"                        xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The Id of the branding theme.\"                                                           other:xPath=\"BrandingThemes/BrandingTheme/BrandingThemeID\" />" +
				"    <attr name=\"BatchPayments\"                           xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"Batch payment details for the contact.\" />" +
				"    <attr name=\"Discount\"                                xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The default discount rate for the contact.\" />" +
				"    <attr name=\"Balances_AccountsReceivable_Outstanding\" xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The outstanding and overdue amounts for sales invoices (accounts receivable).\"            other:xPath=\"Balances/AccountsReceivable/Outstanding\" /> " +
				"    <attr name=\"Balances_AccountsReceivable_Overdue\"     xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The outstanding and overdue amounts for bills (accounts payable).\"                         other:xPath=\"Balances/AccountsReceivable/Overdue\" />" +
				"    <attr name=\"Balances_AccountsPayable_Outstanding\"    xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The outstanding and overdue amounts for sales invoices (accounts receivable).\"            other:xPath=\"Balances/AccountsPayable/Outstanding\" /> " +
				"    <attr name=\"Balances_AccountsPayable_Overdue\"        xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The outstanding and overdue amounts for bills (accounts payable).\"                         other:xPath=\"Balances/AccountsPayable/Overdue\" />" +
				"    <attr name=\"PaymentTerms_Bills_Day\"                  xs:type=\"int\"      readonly=\"true\"  required=\"false\" desc=\"The default payment terms for the contact.\"                                              other:xPath=\"PaymentTerms/Bills/Day\" />" +
				"    <attr name=\"PaymentTerms_Bills_Type\"                 xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The default payment terms for the contact.\"                                              other:xPath=\"PaymentTerms/Bills/Type\" />" +
				"    <attr name=\"PaymentTerms_Sales_Day\"                  xs:type=\"int\"      readonly=\"true\"  required=\"false\" desc=\"The default payment terms for the contact.\"                                              other:xPath=\"PaymentTerms/Sales/Day\" />" +
				"    <attr name=\"PaymentTerms_Sales_Type\"                 xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The default payment terms for the contact.\"                                               other:xPath=\"PaymentTerms/Sales/Type\" />" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"      value=\"Contacts\" />" +
				"  <rsb:set attr=\"Page\"          value=\"1\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/Contacts/Contact\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +

				"    <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported by the Xero API for Contacts.' />" +
				"  </rsb:script>" +
				"    </rsb:script>");
		
		

		
		// Credit notes table, one row per line item through SubRepeatElement
		// /Response/CreditNotes/CreditNote/LineItems/LineItem. Id is the read-only key and
		// CreditNoteId is the writable column flagged other:xeroId; both read CreditNoteID.
		// Contact_Name is the only required column. Several attr pieces begin with an escaped tab,
		// written \t, in place of spaces, which inside the string is only leading whitespace. The
		// Allocations attr sits inside an XML comment, so it is not a column. GET, POST and MERGE
		// reach the call. DELETE throws 500, and its message points to a Status update and limits
		// it to drafts.
		definitions.put("CREDITNOTES.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"CreditNotes\" description=\"Create, update, delete, and query credit notes for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"\t<attr name=\"Id\"                             xs:type=\"string\"   readonly=\"true\"  key=\"true\"       desc=\"The line item index combined with the Id of the credit note.\"                                                                                        other:xPath=\"CreditNoteID\" />" +
				"\t<attr name=\"CreditNoteId\"                   xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the credit note.\"                                                                                                                         other:xPath=\"CreditNoteID\" other:xeroId=\"true\"/>" +
				"\t<attr name=\"CreditNoteNumber\"               xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"A unique identifier for the credit note that identifies it to the user.\" />" +
				"\t<attr name=\"Reference\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"An optional field to store a reference.\" />" +
				"\t<attr name=\"Type\"                           xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The credit note type. The valid values are ACCPAYCREDIT and ACCRECCREDIT.\" />" +
				"  <attr name=\"Contact_ContactId\"              xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the contact.\"                                                                                                                             other:xPath=\"Contact/ContactID\" />" +
				"\t<attr name=\"Contact_Name\"                   xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The name of the contact.\" />" +
				"\t<attr name=\"Date\"                           xs:type=\"datetime\" readonly=\"false\" required=\"false\" desc=\"The date the credit note was created.\" />" +
				"\t<attr name=\"Status\"                         xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The status of the credit note.\" />" +
				"\t<attr name=\"LineAmountTypes\"                xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The line amount type, which determines whether line amounts include tax (default). The valid values are Exclusive, Inclusive, and NoTax. Credit notes cannot be approved without this field being defined.\" />" +
				"  <attr name=\"LineItem_Description#\"          xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The description for the line item of the credit note. This value must be at least one character. Invoices cannot be approved without these fields.\" other:xPath=\"LineItems/LineItem/Description\" />" +
				"  <attr name=\"LineItem_Quantity#\"             xs:type=\"int\"      readonly=\"false\" required=\"false\" desc=\"The quantity of the subject of the line item. This value must be greater than or equal to 0. Invoices cannot be approved without these fields.\"     other:xPath=\"LineItems/LineItem/Quantity\" />" +
				"  <attr name=\"LineItem_UnitAmount#\"           xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The unit amount of the subject of the line item. Invoices cannot be approved without these fields.\"                                                 other:xPath=\"LineItems/LineItem/UnitAmount\" />" +
				"  <attr name=\"LineItem_ItemCode#\"             xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The user-defined item code.\"                                                                                                                        other:xPath=\"LineItems/LineItem/ItemCode\" />" +
				"  <attr name=\"LineItem_AccountCode#\"          xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The account code. The account code must be active for the organisation. Invoices cannot be approved without these fields.\"                          other:xPath=\"LineItems/LineItem/AccountCode\" />" +
				"  <attr name=\"LineItem_TaxType#\"              xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The description for the line item of the credit note. This value must be at least one character. Invoices cannot be approved without these fields.\" other:xPath=\"LineItems/LineItem/TaxType\" />" +
				"  <attr name=\"LineItem_TaxAmount#\"            xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The quantity of the subject of the line item. This value must be greater than or equal to 0. Invoices cannot be approved without these fields.\"     other:xPath=\"LineItems/LineItem/TaxAmount\" />" +
				"  <attr name=\"LineItem_LineAmount#\"           xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total of the Quantity field multiplied by the UnitAmount field with discounts applied.\"                                                         other:xPath=\"LineItems/LineItem/LineAmount\" />" +
				"  <attr name=\"LineItem_TrackingCategory1_Id#\" xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of a tracking category. The API allows two optional tracking categories to be defined.\"                                                      other:xPath=\"LineItems/LineItem/Tracking/TrackingCategory[0]/TrackingCategoryID\" />" +
				"  <attr name=\"LineItem_TrackingCategory2_Id#\" xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of a tracking category. The API allows two optional tracking categories to be defined.\"                                                      other:xPath=\"LineItems/LineItem/Tracking/TrackingCategory[1]/TrackingCategoryID\" />" +
				"  <attr name=\"LineItem_DiscountRate#\"         xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The discount percentage being applied to the line item. Discounts are only supported on ACCREC-type credit notes.\"                                  other:xPath=\"LineItems/LineItem/DiscountRate\" />" +
				"\t<attr name=\"SubTotal\"                       xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The subtotal of the credit note, excluding taxes.\" />" +
				"\t<attr name=\"TotalTax\"                       xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total tax on the credit note.\" />" +
				"\t<attr name=\"Total\"                          xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total of the credit note (the subtotal plus the total tax).\" />" +
				"\t<attr name=\"UpdatedDateUTC\"                 xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"The date when the credit note was last updated.\" />" +
				"\t<attr name=\"CurrencyCode\"                   xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The currency used for the credit note.\" />" +
				"\t<attr name=\"FullyPaidOnDate\"                xs:type=\"datetime\" readonly=\"false\" required=\"false\" desc=\"The date when the credit note was fully paid.\" />" +
				"\t<attr name=\"SentToContact\"                  xs:type=\"boolean\"  readonly=\"false\" required=\"false\" desc=\"This field indicates whether the credit note has been sent to the contact via the Xero app.\" />" +
				"\t<attr name=\"BrandingThemeId\"                xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the branding theme.\"                                                                                                                      other:xPath=\"BrandingThemeID\" />" +
				"\t<attr name=\"CurrencyRate\"                   xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"Exchange rate to base currency when money is spent or received. For example, 0.7500. This field is used for only bank transactions not in the base currency. If this is not specified for non-base-currency accounts then either the user-defined rate or the XE.com daily rate will be used.\" />" +
				"\t<attr name=\"RemainingCredit\"                xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The remaining credit for this credit note.\" />" +
				"\t<!-- AGGREGATE <attr name=\"Allocations\"                   xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"An XML aggregate of amounts to be applied from this credit note to a given invoice.\"                         other:xPath=\"/Response/CreditNotes/CreditNote/Allocations\" />-->" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"         value=\"CreditNotes\" />" +
				"  <rsb:set attr=\"RepeatElement\"    value=\"/Response/CreditNotes/CreditNote\" />" +
				"  <rsb:set attr=\"SubRepeatElement\" value=\"/Response/CreditNotes/CreditNote/LineItems/LineItem\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported.  To DELETE, send an update and set the status to DELETED. Only applicable when Status=DRAFT' />" +
				"  </rsb:script>" +
				"    </rsb:script>");

		

		// Currencies table, query only: the script defines GET alone, and every column is
		// read-only. Code is the key and has no other:xPath, unlike keys such as AccountId that
		// name a differently spelled element. Rows come from /Response/Currencies/Currency. The
		// opening GET tag has trailing spaces inside its literal, which sit between elements.
		definitions.put("CURRENCIES.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Currencies\" description=\"Query currencies for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"Code\"           xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"The ISO 4217 currency code.\" />" +
				"    <attr name=\"Description\"    xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"A name that identifies the currency.\" />" +
				"    <attr name=\"UpdatedDateUTC\" xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Timestamp of the last change to the currency record.\"/>" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"      value=\"Currencies\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/Currencies/Currency\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">  " +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    </rsb:script>");

		

		// Employees table. GET, POST and MERGE set Action and call xeroadoXero, and DELETE throws
		// 500 before any call. EmployeeId is the read-only key and reads EmployeeID. FirstName and
		// LastName are both required. ExternalLink_URL and ExternalLink_Description have no
		// other:xPath, unlike the nested columns in Contacts. Rows come from
		// /Response/Employees/Employee, with no SubRepeatElement, so each employee is exactly one
		// row.
		definitions.put("EMPLOYEES.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Employees\" description=\"Create, update, and query employees for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"EmployeeId\"               xs:type=\"string\"   readonly=\"true\"  key=\"true\"       desc=\"The unique identifier of the employee. This field is assigned by Xero.\" other:xPath=\"EmployeeID\" />" +
				"    <attr name=\"Status\"                   xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The status of the employee. Valid values are ACTIVE and DELETED.\" />" +
				"    <attr name=\"FirstName\"                xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The first name of the employee.\" />" +
				"    <attr name=\"LastName\"                 xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The last name of the employee.\" />" +
				"    <attr name=\"ExternalLink_URL\"         xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"A URL to an external resource.\" />" +
				"    <attr name=\"ExternalLink_Description\" xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"A description for the external link.\" />" +
				"    <attr name=\"UpdatedDateUTC\"           xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Timestamp of the last change to the employee record.\"/>" +
				"  </rsb:info>" +
				"  <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"      value=\"Employees\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/Employees/Employee\" />" +
				"  <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"  <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"  <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +

				"    <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported by the Xero API for Employees.' />" +
				"  </rsb:script>" +
				"</rsb:script>");
		
		


		// Expense claims table, one row per ExpenseClaim with no SubRepeatElement. Because of
		// that, ReceiptId# reads Receipts/Receipt/ReceiptID from within each claim and does not
		// add rows. UserId, read from User/UserID, and ReceiptId# are the required writable
		// columns. Status, totals, amounts and dates are all read-only. GET, POST and MERGE reach
		// the call; DELETE throws 500 with a message naming Expense Claims.
		definitions.put("EXPENSECLAIMS.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"ExpenseClaims\" description=\"Create, update, and query expense claims for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"ExpenseClaimId\"   xs:type=\"string\"   readonly=\"true\"  key=\"true\"       desc=\"The unique identifier of the expense claim.\"                                                 other:xPath=\"ExpenseClaimID\" />" +
				"    <attr name=\"UserId\"           xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The Id of the associated user.\"                                                              other:xPath=\"User/UserID\" />" +
				"    <attr name=\"ReceiptId#\"       xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The Id of the receipt.\"                                                                      other:xPath=\"Receipts/Receipt/ReceiptID\"/>" +
				"    <attr name=\"Status\"           xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The status code for the expense claim. The valid values are SUBMITTED, AUTHORISED, and PAID.\" />" +
				"    <attr name=\"UpdatedDateUTC\"   xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"The date when the expense claim was last updated.\" />" +
				"    <attr name=\"Total\"            xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The total amount of an expense claim being paid.\" />" +
				"    <attr name=\"AmountDue\"        xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The amount due to be paid for an expense claim.\" />" +
				"    <attr name=\"AmountPaid\"       xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The amount still to pay for an expense claim.\" />" +
				"    <attr name=\"PaymentDueDate\"   xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"The date when the expense claim is due to be paid.\" />" +
				"    <attr name=\"ReportingDate\"    xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"The date the expense claim will be reported in Xero.\" />" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"      value=\"ExpenseClaims\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/ExpenseClaims/ExpenseClaim\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"  <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported by the Xero API for Expense Claims.' />" +
				"  </rsb:script>" +
				"    </rsb:script>");

		
		

		// Invoices table, one row per invoice line item through SubRepeatElement
		// /Response/Invoices/Invoice/LineItems/LineItem, with Page set to 1 as in Contacts. Id and
		// InvoiceId both read InvoiceID, and InvoiceId carries other:xeroId. Type, ContactName and
		// LineItem_Description# are required. PaymentIds# and CreditNoteIds# read the repeated
		// Payments/Payment/PaymentID and CreditNotes/CreditNote/CreditNoteID paths and are
		// described as comma-delimited lists. URL maps to the Url element. GET, POST and MERGE
		// reach the call. DELETE throws 500 and names the statuses for which a Status update to
		// DELETED applies.
		definitions.put("INVOICES.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Invoices\" description=\"Create, update, delete, and query invoices for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <!-- read-only fields listed first -->" +
				"    <attr name=\"Id\"                             xs:type=\"string\"   readonly=\"true\"  key=\"true\"       desc=\"The line item index combined with the Id of the invoice.\"                                                                           other:xPath=\"InvoiceID\" />" +
				"    <attr name=\"InvoiceId\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the invoice. This field is assigned by Xero.\"                                                                            other:xPath=\"InvoiceID\" other:xeroId=\"true\"/>" +
				"    <attr name=\"Type\"                           xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The type of the invoice. The valid values are ACCPAY and ACCREC.\" />" +
				"    <attr name=\"ContactId\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the contact. This value is required when inserting.\"                                                                     other:xPath=\"Contact/ContactID\" />" +
				"    <attr name=\"ContactName\"                    xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The name of the contact. This value is required when inserting.\"                                                                   other:xPath=\"Contact/Name\" />" +
				"    <attr name=\"LineItem_Description#\"          xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The description for the line item. This field must contain at least 1 character and is required to create an approved invoice.\"    other:xPath=\"LineItems/LineItem/Description\" />" +
				"    <attr name=\"LineItem_Quantity#\"             xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The quantity of the associated item in the line item. This field is required for invoice approval and must be zero or positive.\"   other:xPath=\"LineItems/LineItem/Quantity\" />" +
				"    <attr name=\"LineItem_UnitAmount#\"           xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The unit amount of the associated item in the line item. This field is required for invoice approval.\"                             other:xPath=\"LineItems/LineItem/UnitAmount\" />" +
				"    <attr name=\"LineItem_ItemCode#\"             xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The code that identifies the associated item.\"                                                                                     other:xPath=\"LineItems/LineItem/ItemCode\" />" +
				"    <attr name=\"LineItem_AccountCode#\"          xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The account code. This must be active for the organisation. This field is required for invoice approval.\"                          other:xPath=\"LineItems/LineItem/AccountCode\" />" +
				"    <attr name=\"LineItem_TaxType#\"              xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The tax type. This field is used to override AccountCode, the default tax code for the selected account.\"                          other:xPath=\"LineItems/LineItem/TaxType\" />" +
				"    <attr name=\"LineItem_TaxAmount#\"            xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The automatically calculated percentage of tax, based on the tax rate, for the line amount.\"                                        other:xPath=\"LineItems/LineItem/TaxAmount\" />" +
				"    <attr name=\"LineItem_LineAmount#\"           xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total of the quantity multiplied by the unit amount with any discounts applied.\"                                               other:xPath=\"LineItems/LineItem/LineAmount\" />" +
				"    <attr name=\"LineItem_TrackingCategory1_Id#\" xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of a tracking category. The API allows two optional tracking categories to be defined.\"                                     other:xPath=\"LineItems/LineItem/Tracking/TrackingCategory[0]/TrackingCategoryID\" />" +
				"    <attr name=\"LineItem_TrackingCategory2_Id#\" xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of a tracking category. The API allows two optional tracking categories to be defined.\"                                     other:xPath=\"LineItems/LineItem/Tracking/TrackingCategory[1]/TrackingCategoryID\" />" +
				"    <attr name=\"LineItem_DiscountRate#\"         xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The discount percentage being applied to the line item. Discounts are only supported on ACCREC-type (sales) invoices.\"             other:xPath=\"LineItems/LineItem/DiscountRate\" />" +
				"    <attr name=\"Date\"                           xs:type=\"datetime\" readonly=\"false\" required=\"false\" desc=\"The date the invoice was created.\" />" +
				"    <attr name=\"DueDate\"                        xs:type=\"datetime\" readonly=\"false\" required=\"false\" desc=\"The date the invoice is due.\" />" +
				"    <attr name=\"LineAmountTypes\"                xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"This field specifies whether line amounts include tax (default). When this field is not specified, line amount totals do not include tax. The valid values are Exclusive, Inclusive, and NoTax.\" />" +
				"    <attr name=\"InvoiceNumber\"                  xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The unique, alphanumeric code identifying the invoice. For ACCREC-type invoices. When this field is missing it is automatically generated from the Organisation Invoice Settings. For ACCPAY-type invoices, this field stores a nonunique alphanumeric code identifying the invoice.\" />" +
				"    <attr name=\"Reference\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"An additional reference number for ACCREC-type invoices.\" />" +
				"    <attr name=\"BrandingThemeId\"                xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the branding theme.\"                                                                                                     other:xPath=\"BrandingThemeID\" />" +
				"    <attr name=\"URL\"                            xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"A URL to a source document.\"                                                                                                       other:xPath=\"Url\" />" +
				"    <attr name=\"CurrencyCode\"                   xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The ISO 4217 currency code.\" />" +
				"    <attr name=\"Status\"                         xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The status code for the invoice. The valid values are DRAFT, SUBMITTED, and AUTHORISED.\" />" +
				"    <attr name=\"SentToContact\"                  xs:type=\"boolean\"  readonly=\"false\" required=\"false\" desc=\"This field indicates whether the invoice should be marked as sent. This field can be set on only invoices that have been approved.\" />" +
				"    <attr name=\"SubTotal\"                       xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The subtotal for the invoice, which excludes taxes.\" />" +
				"    <attr name=\"TotalTax\"                       xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total tax for the invoice.\" />" +
				"    <attr name=\"Total\"                          xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total for the invoice, including tax -- the sum of SubTotal and TotalTax.\" />" +
				"    <attr name=\"HasAttachments\"                 xs:type=\"boolean\"  readonly=\"true\"  required=\"false\" desc=\"This field indicates whether the invoice has an attachment.\" />" +
				"    <attr name=\"PaymentIds#\"                    xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"A comma-delimited list of payment Ids associated with the invoice.\"                                                                other:xPath=\"Payments/Payment/PaymentID\" />" +
				"    <attr name=\"AmountDue\"                      xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The amount remaining to be paid on the invoice.\" />" +
				"    <attr name=\"AmountPaid\"                     xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The sum of payments received for the invoice.\" />" +
				"    <attr name=\"AmountCredited\"                 xs:type=\"double\"   readonly=\"true\"  required=\"false\" desc=\"The sum of all credit notes, overpayments, and prepayments applied to the invoice.\" />" +
				"    <attr name=\"UpdatedDateUTC\"                 xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"The date when the invoice was last updated.\" />" +
				"    <attr name=\"CreditNoteIds#\"                 xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"A comma-delimited list of credit note Ids applied to the invoice.\"                                                                  other:xPath=\"CreditNotes/CreditNote/CreditNoteID\" />" +
				"    <attr name=\"ExpectedPaymentDate\"            xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"The expected payment date. This field is shown on sales invoices (accounts receivable).\" />" +
				"    <attr name=\"PlannedPaymentDate\"             xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"The planned payment date. This field is shown on bills (accounts payable).\" />" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"         value=\"Invoices\" />" +
				"  <rsb:set attr=\"Page\"             value=\"1\" />" +
				"  <rsb:set attr=\"RepeatElement\"    value=\"/Response/Invoices/Invoice\" />" +
				"  <rsb:set attr=\"SubRepeatElement\" value=\"/Response/Invoices/Invoice/LineItems/LineItem\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +

				"    <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported.  To DELETE, send an update, and set the status to DELETED. Only applicable when the invoice Status=DRAFT or Status=SUBMITTED.' />" +
				"  </rsb:script>" +
				"    </rsb:script>");
		
		
		
		// Items table keyed on ItemId, read from ItemID, and marked readonly false, while most
		// keys in this registry are read-only. Code is the required column. Purchase and sales
		// details are flat columns with no other:xPath, and their unit prices are typed string
		// rather than double. Rows come from /Response/Items/Item. GET, POST and MERGE reach the
		// call; DELETE throws 500.
		definitions.put("ITEMS.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Items\" description=\"Create, update, and query items for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"ItemId\"                      xs:type=\"string\" readonly=\"false\" key=\"true\"       desc=\"The unique, Xero-assigned identifier for the item.\" other:xPath=\"ItemID\" />" +
				"    <attr name=\"Code\"                        xs:type=\"string\" readonly=\"false\" required=\"true\"  desc=\"A user-defined code that identifies the item.\" />" +
				"    <attr name=\"Description\"                 xs:type=\"string\" readonly=\"false\" required=\"false\" desc=\"A description of the item.\" />" +
				"    <attr name=\"PurchaseDetails_UnitPrice\"   xs:type=\"string\" readonly=\"false\" required=\"false\" desc=\"The unit price of the purchased item.\" />" +
				"    <attr name=\"PurchaseDetails_AccountCode\" xs:type=\"string\" readonly=\"false\" required=\"false\" desc=\"The code of the account to be used for the purchased item.\" />" +
				"    <attr name=\"PurchaseDetails_TaxType\"     xs:type=\"string\" readonly=\"false\" required=\"false\" desc=\"The type of the tax rate, which varies by country. User-defined tax rates have a TaxType of TAX001, TAX002, TAX003, etc.\" />" +
				"    <attr name=\"SalesDetails_UnitPrice\"      xs:type=\"string\" readonly=\"false\" required=\"false\" desc=\"The unit price of the sold item.\" />" +
				"    <attr name=\"SalesDetails_AccountCode\"    xs:type=\"string\" readonly=\"false\" required=\"false\" desc=\"The code of the account to be used for the sold item.\" />" +
				"    <attr name=\"SalesDetails_TaxType\"        xs:type=\"string\" readonly=\"false\" required=\"false\" desc=\"The type of the tax rate, which varies by country. User-defined tax rates have a TaxType of TAX001, TAX002, TAX003, etc.\" />" +
				"    <attr name=\"UpdatedDateUTC\"              xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Timestamp of the last change to the item record.\"/>" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"      value=\"Items\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/Items/Item\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" + 
				"    <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported by the Xero API for Items.' />" +
				"  </rsb:script>" +
				"    </rsb:script>");
		
		

		// Journals table, read-only in every column and query only, with one row per journal line.
		// SubRepeatElement is /Response/Journals/Journal/JournalLines/JournalLine, and the
		// JournalLine_ columns read under JournalLines/JournalLine. Id is the key; JournalId, also
		// read from JournalID, carries other:xeroId. JournalLine_TrackingCategoryIds# reads
		// TrackingCategories/TrackingCategory/TrackingCategoryID for each line, and its name is
		// followed by a tab in the literal rather than spaces. Only GET is defined.
		definitions.put("JOURNALS.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Journals\" description=\"Query the line items in journals for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"Id\"                               xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"The journal line index combined with the unique Xero identifier of the journal.\"                                   other:xPath=\"JournalID\" />" +
				"    <attr name=\"JournalId\"                        xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The unique Xero identifier of the journal.\"                                                                       other:xPath=\"JournalID\" other:xeroId=\"true\"/>" +
				"    <attr name=\"JournalDate\"                      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The date the journal was posted.\" />" +
				"    <attr name=\"JournalNumber\"                    xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The journal number, assigned by Xero.\" />" +
				"    <attr name=\"CreatedDateUTC\"                   xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"The date the journal was entered in the system.\" />" +
				"    <attr name=\"Reference\"                        xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"A reference value.\" />" +
				"    <attr name=\"JournalLine_JournalLineId#\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The unique Xero identifier of the journal line item.\"                                                             other:xPath=\"JournalLines/JournalLine/JournalLineID\"/>" +
				"    <attr name=\"JournalLine_AccountId#\"           xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The account associated with the line item in the journal.\"                                                        other:xPath=\"JournalLines/JournalLine/AccountID\"/>" +
				"    <attr name=\"JournalLine_AccountCode#\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Customer-defined alphanumeric account code; e.g, 200 or SALES.\"                                                    other:xPath=\"JournalLines/JournalLine/AccountCode\"/>" +
				"    <attr name=\"JournalLine_AccountType#\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The type of the account; e.g., BANK, CURRENT, or CRRLIAB.\"                                                            other:xPath=\"JournalLines/JournalLine/AccountType\"/>" +
				"    <attr name=\"JournalLine_AccountName#\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The name of the account.\"                                                                                         other:xPath=\"JournalLines/JournalLine/AccountName\"/>" +
				"    <attr name=\"JournalLine_NetAmount#\"           xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"The net amount of the line item. This value is positive for debits and negative for credits.\"                     other:xPath=\"JournalLines/JournalLine/NetAmount\"/>" +
				"    <attr name=\"JournalLine_GrossAmount#\"         xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"The net amount plus the tax amount.\"                                                                              other:xPath=\"JournalLines/JournalLine/GrossAmount\"/>" +
				"    <attr name=\"JournalLine_TaxAmount#\"           xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"The total tax on a journal line.\"                                                                                 other:xPath=\"JournalLines/JournalLine/TaxAmount\"/>" +
				"    <attr name=\"JournalLine_TaxType#\"             xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The type of the tax rate, which varies by country. User-defined tax rates have a TaxType of TAX001, TAX002, etc.\" other:xPath=\"JournalLines/JournalLine/TaxType\"/>" +
				"    <attr name=\"JournalLine_TaxName#\"             xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"A name that identifies the tax type.\"                                                                             other:xPath=\"JournalLines/JournalLine/TaxName\"/>" +
				"    <attr name=\"JournalLine_TrackingCategoryIds#\"	xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The Id of the tracking category.\"                                                                                 other:xPath=\"JournalLines/JournalLine/TrackingCategories/TrackingCategory/TrackingCategoryID\" />" +
				"    <attr name=\"UpdatedDateUTC\"                   xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Timestamp of the last change to the journal.\"/>" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"         value=\"Journals\" />" +
				"  <rsb:set attr=\"RepeatElement\"    value=\"/Response/Journals/Journal\" />" +
				"  <rsb:set attr=\"SubRepeatElement\" value=\"/Response/Journals/Journal/JournalLines/JournalLine\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"  <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" + 
				"    </rsb:script>");
		
		


		// Manual journals table, one row per journal line like Journals, but writable: GET, POST
		// and MERGE reach the call and DELETE throws 500. Narration, JournalLine_LineAmount# and
		// JournalLine_AccountCode# are required. Line amounts are described as positive for debits
		// and negative for credits. The tracking columns read TrackingCategory[0] and [1] under
		// each JournalLine's Tracking element. Id is the key, and ManualJournalId carries
		// other:xeroId; both read ManualJournalID.
		definitions.put("MANUALJOURNALS.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"ManualJournals\" description=\"Create, update, and query manual journals for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"Id\"                                   xs:type=\"string\"   readonly=\"true\"  key=\"true\"       desc=\"The journal line index combined with the Id of the manual journal.\"                                other:xPath=\"ManualJournalID\" />" +
				"    <attr name=\"ManualJournalId\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the manual journal.\"                                                                    other:xPath=\"ManualJournalID\" other:xeroId=\"true\"/>" +
				"    <attr name=\"Narration\"                            xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"A description of the journal being posted.\" />" +
				"    <attr name=\"JournalLine_LineAmount#\"              xs:type=\"double\"   readonly=\"false\" required=\"true\"  desc=\"The total for the line item. This value is positive for debits and negative for credits.\"         other:xPath=\"JournalLines/JournalLine/LineAmount\" />" +
				"	  <attr name=\"JournalLine_AccountCode#\"             xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The account code that identifies the account.\"                                                    other:xPath=\"JournalLines/JournalLine/AccountCode\" />" +
				"	  <attr name=\"JournalLine_Description#\"             xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The description for the manual journal.\"                                                          other:xPath=\"JournalLines/JournalLine/Description\" />" +
				"	  <attr name=\"JournalLine_TaxType#\"                 xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"This field can be used to override the default tax code for the selected account.\"                other:xPath=\"JournalLines/JournalLine/TaxType\" />" +
				"	  <attr name=\"JournalLine_TrackingCategory1_Id#\"    xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The unique identifier of a tracking category. Two optional tracking categories can be specified.\" other:xPath=\"JournalLines/JournalLine/Tracking/TrackingCategory[0]/TrackingCategoryID\" />" +
				"	  <attr name=\"JournalLine_TrackingCategory2_Id#\"    xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The unique identifier of a tracking category. Two optional tracking categories can be specified.\" other:xPath=\"JournalLines/JournalLine/Tracking/TrackingCategory[1]/TrackingCategoryID\" />" +
				"    <attr name=\"Date\"                                 xs:type=\"datetime\" readonly=\"false\" required=\"false\" desc=\"The date the journal was posted.\" />" +
				"    <attr name=\"Status\"                               xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The status code for the manual journal. The valid values are VALID, POSTED, DELETED, and VOIDED.\" />" +
				"    <attr name=\"URL\"                                  xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"A link to a source document.\" />" +
				"    <attr name=\"ShowOnCashBasisReports\"               xs:type=\"boolean\"  readonly=\"false\" required=\"false\" desc=\"This field indicates whether this journal should be included on cash-basis reports. The default value is true.\" />" +
				"    <attr name=\"LineAmountTypes\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The line amount type, which specifies whether line amounts include tax (default). When this field is not specified, line amount totals do not include tax. The valid values are Exclusive, Inclusive, and NoTax.\" />" +
				"    <attr name=\"UpdatedDateUTC\"                       xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"The date when the manual journal was last updated.\" />" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"         value=\"ManualJournals\" />" +
				"  <rsb:set attr=\"RepeatElement\"    value=\"/Response/ManualJournals/ManualJournal\" />" +
				"  <rsb:set attr=\"SubRepeatElement\" value=\"/Response/ManualJournals/ManualJournal/JournalLines/JournalLine\" />" +
				"    <!-- Operation definitions -->" +
				"<rsb:script method=\"GET\">" +
				"  <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"  <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"    <rsb:push item=\"toout\"/>" +
				"  </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported by the Xero API for Manual Journals.' />" +
				"  </rsb:script>" +
				"  </rsb:script>");

		
		

		// Organisation table, read-only in every column and GET only, keyed on ShortCode with no
		// other:xPath. Resource is Organisations, plural, while the definition is stored as
		// ORGANISATION.RSD, so it is looked up by the singular name. Address slots are the reverse
		// of Contacts: Street reads Address[0] and POBox reads Address[1], and neither carries
		// other:category. Phones use Phone[0] to Phone[3] as in Contacts. Five URL columns read
		// ExternalLinks/ExternalLink[0] to [4]. The PaymentTerms day columns are typed string
		// here, where Contacts types them int.
		definitions.put("ORGANISATION.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Organisation\" description=\"Query organisation data for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"ShortCode\"                xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"A unique identifier for the organisation.\"/>" +
				"    <attr name=\"APIKey\"                   xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Unique APIKey for Xero-to-Xero transactions.\" />" +
				"    <attr name=\"Name\"                     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Display name of the organisation shown in Xero.\"/>" +
				"    <attr name=\"LegalName\"                xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Organisation name shown on reports.\"/>" +
				"    <attr name=\"PaysTax\"                  xs:type=\"boolean\"  readonly=\"true\" required=\"false\" desc=\"Whether the organisation is registered with a local tax authority.\"/>" +
				"    <attr name=\"Version\"                  xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The version of Xero used by the organisation.\"/>" +
				"    <attr name=\"BaseCurrency\"             xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency for the organisation.\"/>" +
				"    <attr name=\"CountryCode\"              xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Country code for the organisation.\"/>" +
				"    <attr name=\"IsDemoCompany\"            xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Whether the organisation is a demo company.\"/>" +
				"    <attr name=\"OrganisationStatus\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Will be set to ACTIVE if you can connect to the organisation via the Xero API.\"/>" +
				"    <attr name=\"RegistrationNumber\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The registration number for NZ, AU, and UK organisations.\"/>" +
				"    <attr name=\"TaxNumber\"                xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Tax number of the organisation.\"/>" +
				"    <attr name=\"FinancialYearEndDay\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Financial year end day of the organisation. For example, 1-31.\"/>" +
				"    <attr name=\"FinancialYearEndMonth\"    xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Financial year end month of the organisation. For example, 1-12.\"/>" +
				"    <attr name=\"PeriodLockDate\"           xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Period lock date of the organisation.\"/>" +
				"    <attr name=\"EndOfYearLockDate\"        xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"End of year lock date of the organisation.\"/>" +
				"    <attr name=\"CreatedDateUTC\"           xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Timestamp of when the organisation was created in Xero.\"/>" +
				"    <attr name=\"UpdatedDateUTC\"           xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Timestamp of the last change to the user record.\"/>" +
				"    <attr name=\"OrganisationEntityType\"   xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The entity type of the organisation. For example, COMPANY.\"/>" +
				"    <attr name=\"Timezone\"                 xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The time zone for the organisation.\" />" +
				"    <attr name=\"LineOfBusiness\"           xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Description of business type of the organisation.\"/>" +

				"    <attr name=\"Street_AddressLine1\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The street address line 1.\"                           other:xPath=\"Addresses/Address[0]/AddressLine1\" />" +
				"    <attr name=\"Street_AddressLine2\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The street address line 2.\"                           other:xPath=\"Addresses/Address[0]/AddressLine2\" />" +
				"    <attr name=\"Street_AddressLine3\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The street address line 3.\"                           other:xPath=\"Addresses/Address[0]/AddressLine3\"/>" +
				"    <attr name=\"Street_AddressLine4\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The street address line 4.\"                           other:xPath=\"Addresses/Address[0]/AddressLine4\"/>" +
				"    <attr name=\"Street_City\"              xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The street address city.\"                             other:xPath=\"Addresses/Address[0]/City\"/>" +
				"    <attr name=\"Street_PostalCode\"        xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The street address postal code.\"                      other:xPath=\"Addresses/Address[0]/PostalCode\"/>" +
				"    <attr name=\"Street_Country\"           xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The street address country.\"                          other:xPath=\"Addresses/Address[0]/Country\"/>" +
				"    <attr name=\"Street_Region\"            xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The street address region.\"                           other:xPath=\"Addresses/Address[0]/Region\" />" +
				"    <attr name=\"Street_AttentionTo\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The street address attention-to line.\"                other:xPath=\"Addresses/Address[0]/AttentionTo\"/>" +

				"    <attr name=\"POBox_AddressLine1\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The PO box address line 1.\"                            other:xPath=\"Addresses/Address[1]/AddressLine1\" />" +
				"    <attr name=\"POBox_AddressLine2\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The PO box address line 2.\"                            other:xPath=\"Addresses/Address[1]/AddressLine2\"/>" +
				"    <attr name=\"POBox_AddressLine3\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The PO box address line 3.\"                            other:xPath=\"Addresses/Address[1]/AddressLine3\"/>" +
				"    <attr name=\"POBox_AddressLine4\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The PO box address line 4.\"                            other:xPath=\"Addresses/Address[1]/AddressLine4\"/>" +
				"    <attr name=\"POBox_City\"               xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The PO box address city.\"                              other:xPath=\"Addresses/Address[1]/City\"/>" +
				"    <attr name=\"POBox_PostalCode\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The PO box address postal code.\"                       other:xPath=\"Addresses/Address[1]/PostalCode\"/>" +
				"    <attr name=\"POBox_Country\"            xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The PO box address country.\"                           other:xPath=\"Addresses/Address[1]/Country\"/>" +
				"    <attr name=\"POBox_Region\"             xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The PO box address region.\"                            other:xPath=\"Addresses/Address[1]/Region\"/>" +
				"    <attr name=\"POBox_AttentionTo\"        xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The PO box address attention-to line.\"                 other:xPath=\"Addresses/Address[1]/AttentionTo\"/>" +
				"		    <attr name=\"DDI_PhoneNumber\"          xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The DDI phone number.\"                                other:xPath=\"Phones/Phone[0]/PhoneNumber\" />" +
				"    <attr name=\"DDI_PhoneAreaCode\"        xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The DDI area code.\"                                   other:xPath=\"Phones/Phone[0]/PhoneAreaCode\" />" +
				"    <attr name=\"DDI_PhoneCountryCode\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The DDI country code.\"                                other:xPath=\"Phones/Phone[0]/PhoneCountryCode\" />" +
				"    <attr name=\"Default_PhoneNumber\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The default phone number.\"                            other:xPath=\"Phones/Phone[1]/PhoneNumber\" />" +
				"    <attr name=\"Default_PhoneAreaCode\"    xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The default area code.\"                               other:xPath=\"Phones/Phone[1]/PhoneAreaCode\" />" +
				"    <attr name=\"Default_PhoneCountryCode\" xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The default country code.\"                            other:xPath=\"Phones/Phone[1]/PhoneCountryCode\" />" +
				"    <attr name=\"Fax_PhoneNumber\"          xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The fax phone number.\"                                other:xPath=\"Phones/Phone[2]/PhoneNumber\" />" +
				"    <attr name=\"Fax_PhoneAreaCode\"        xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The fax area code.\"                                   other:xPath=\"Phones/Phone[2]/PhoneAreaCode\" />" +
				"    <attr name=\"Fax_PhoneCountryCode\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The fax country code.\"                                other:xPath=\"Phones/Phone[2]/PhoneCountryCode\" />" +
				"    <attr name=\"Mobile_PhoneNumber\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The mobile phone number.\"                             other:xPath=\"Phones/Phone[3]/PhoneNumber\" />" +
				"    <attr name=\"Mobile_PhoneAreaCode\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The mobile area code.\"                                other:xPath=\"Phones/Phone[3]/PhoneAreaCode\" />" +
				"    <attr name=\"Mobile_PhoneCountryCode\"  xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The mobile country code.\"                             other:xPath=\"Phones/Phone[3]/PhoneCountryCode\" />   " +
				"    <attr name=\"Facebook_URL\"             xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The URL to the Facebook page of the organisation.\"    other:xPath=\"ExternalLinks/ExternalLink[0]/Url\" />" + 
				"	    <attr name=\"Twitter_URL\"              xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The URL to the Twitter page of the organisation.\"     other:xPath=\"ExternalLinks/ExternalLink[1]/Url\" />" +
				"    <attr name=\"GooglePlus_URL\"           xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The URL to the Google Plus page of the organisation.\" other:xPath=\"ExternalLinks/ExternalLink[2]/Url\" />" +
				"    <attr name=\"LinkedIn_URL\"             xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The URL to the LinkedIn page of the organisation.\"    other:xPath=\"ExternalLinks/ExternalLink[3]/Url\" /> " + 
				"    <attr name=\"Website_URL\"              xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"A URL to the website of the organisation.\"            other:xPath=\"ExternalLinks/ExternalLink[4]/Url\" />   " +				
				"    <attr name=\"PaymentTerms_Bills_Day\"   xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default payment terms for bills (days).\"              other:xPath=\"PaymentTerms/Bills/Day\" />" +
				"    <attr name=\"PaymentTerms_Bills_Type\"  xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default payment terms for bills (type).\"              other:xPath=\"PaymentTerms/Bills/Type\" />" +
				"    <attr name=\"PaymentTerms_Sales_Day\"   xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default payment terms for sales (days).\"              other:xPath=\"PaymentTerms/Sales/Day\" />" +
				"    <attr name=\"PaymentTerms_Sales_Type\"  xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default payment terms for sales (type).\"              other:xPath=\"PaymentTerms/Sales/Type\" />" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"      value=\"Organisations\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/Organisations/Organisation\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    </rsb:script>");



		// Payments table. GET and POST reach the call; MERGE and DELETE throw. The invoice, credit
		// note and account columns are not marked required, since their descriptions say only one
		// of each Id and number pair is needed when applying a payment.
		definitions.put("PAYMENTS.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Payments\" description=\"Create and query payments for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"   <attr name=\"PaymentId\"        xs:type=\"string\"   readonly=\"false\" key=\"true\"       desc=\"The Id of the payment.\"                                                                                                          other:xPath=\"PaymentID\"/>" +
				"   <attr name=\"Date\"             xs:type=\"datetime\" readonly=\"false\" required=\"false\" desc=\"The date the payment is being made.\" />" +
				"   <attr name=\"Amount\"           xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The amount of the payment. This value must be less than or equal to the outstanding amount owing on the invoice.\" />" +
				"   <attr name=\"CurrencyRate\"     xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The exchange rate when the payment is received. This field is only used for non-base-currency invoices and credit notes.\" />" +
				"   <attr name=\"Reference\"        xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"A optional description for the payment.\" />" +
				"   <attr name=\"PaymentType\"      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The payment type.\" />" +
				"   <attr name=\"Status\"           xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The status of the payment.\" />" +
				"   <attr name=\"UpdatedDateUTC\"   xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The date when the payment was last updated.\" />" +
				"   " +
				"   <attr name=\"InvoiceId\"        xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the invoice. When applying a payment, specify either the InvoiceId or the InvoiceNumber.\"                            other:xPath=\"Invoice/InvoiceID\" />" +
				"   <attr name=\"InvoiceNumber\"    xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The invoice number of the invoice or credit note. When applying a payment, specify either the InvoiceId or the InvoiceNumber.\" other:xPath=\"Invoice/InvoiceNumber\" />" +
				"   <attr name=\"CreditNoteId\"     xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the credit note. When applying a payment, specify either the CreditNoteId or the CreditNoteNumber.\"                other:xPath=\"CreditNote/CreditNoteID\" />" +
				"   <attr name=\"CreditNoteNumber\" xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The credit note number. When applying a payment, specify either the CreditNoteId or the CreditNoteNumber.\"                   other:xPath=\"CreditNote/CreditNoteNumber\" />" +
				"	   <attr name=\"AccountId\"        xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the account used to make the payment. The account type must be BANK or payments to the account must be enabled.\"       other:xPath=\"Account/AccountID\" />" +
				"   <attr name=\"AccountCode\"      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The account code of the account used to make the payment.\"                                                                       other:xPath=\"Account/Code\" />" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"      value=\"Payments\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/Payments/Payment\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +

				"    <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:throw code='500' desc='UPDATE is not supported by the Xero API for Payments.' />" +
				"  </rsb:script>" +
				"    <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported by the Xero API for Payments.' />" +
				"  </rsb:script>" +
				"    </rsb:script>");


		
		

		// Receipts table, one row per receipt line item through SubRepeatElement
		// /Response/Receipts/Receipt/LineItems/LineItem. Id is the key and ReceiptId the
		// other:xeroId column; both read ReceiptID. Required columns are Date, Contact_Name,
		// LineItem_Description#, LineItem_UnitAmount#, LineItem_AccountCode#, User_UserId and
		// Reference, and User_UserId has no other:xPath. Status, ReceiptNumber, UpdatedDateUTC,
		// HasAttachments and URL are read-only. GET, POST and MERGE reach the call; DELETE throws
		// 500 with a message suggesting a Status update instead.
		definitions.put("RECEIPTS.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Receipts\" description=\"Create, update, delete, and query receipts for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"Id\"                             xs:type=\"string\"   readonly=\"true\"  key=\"true\"       desc=\"The line item index combined with the unique, Xero-generated identifier for the receipt.\"         other:xPath=\"ReceiptID\"/>  " +

				"    <attr name=\"ReceiptId\"                      xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The unique, Xero-generated identifier for the script.\"                                           other:xPath=\"ReceiptID\" other:xeroId=\"true\"/>" +
				"    <attr name=\"Date\"                           xs:type=\"datetime\" readonly=\"false\" required=\"true\"  desc=\"The date of the receipt.\" />" +
				"    <attr name=\"Contact_ContactId\"              xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of the contact. A contact must be specified when creating a receipt.\"                     other:xPath=\"Contact/ContactID\" />" +
				"    <attr name=\"Contact_Name\"                   xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The name of the contact.\" />" +
				"    <attr name=\"LineItem_Description#\"          xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The description for the item.\"                                                                other:xPath=\"LineItems/LineItem/Description\" />" +
				"    <attr name=\"LineItem_UnitAmount#\"           xs:type=\"double\"   readonly=\"false\" required=\"true\"  desc=\"The unit amount of the item.\"                                                               other:xPath=\"LineItems/LineItem/UnitAmount\" />" +
				"    <attr name=\"LineItem_AccountCode#\"          xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The code for the associated account.\"                                                            other:xPath=\"LineItems/LineItem/AccountCode\" />" +
				"    <attr name=\"LineItem_Quantity#\"             xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The quantity of the item.\"                                              other:xPath=\"LineItems/LineItem/Quantity\" />" +
				"    <attr name=\"LineItem_TaxType#\"              xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The tax type. This field can be used to override the default tax code for the selected account.\" other:xPath=\"LineItems/LineItem/TaxType\" />" +
				"    <attr name=\"LineItem_LineAmount#\"           xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total of the unit amount multiplied by the quantity.\"                                        other:xPath=\"LineItems/LineItem/LineAmount\" />" +
				"    <attr name=\"LineItem_TrackingCategory1_Id#\" xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of a tracking category. The API allows two optional tracking categories.\"                 other:xPath=\"LineItems/LineItem/Tracking/TrackingCategory[0]/TrackingCategoryID\" />" +
				"    <attr name=\"LineItem_TrackingCategory2_Id#\" xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"The Id of a tracking category. The API allows two optional tracking categories.\"                 other:xPath=\"LineItems/LineItem/Tracking/TrackingCategory[1]/TrackingCategoryID\" />" +
				"    <attr name=\"LineItem_DiscountRate#\"         xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The percentage discount being applied to the line item.\"                                         other:xPath=\"LineItems/LineItem/DiscountRate\" />" +
				"    " +
				"    <attr name=\"User_UserId\"                    xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"The user in the organisation that the expense claim receipt is for.\" />" +
				"    <attr name=\"Reference\"                      xs:type=\"string\"   readonly=\"false\" required=\"true\"  desc=\"Additional reference number.\" />" +
				"    <attr name=\"LineAmountTypes\"                xs:type=\"string\"   readonly=\"false\" required=\"false\" desc=\"This field specifies whether line amounts include tax (default). When this field is not specified, line amounts totals do not include tax. The valid values are Exclusive, Inclusive, and NoTax.\" />" +
				"    <attr name=\"SubTotal\"                       xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total, excluding taxes, of the receipt.\" />" +
				"    <attr name=\"TotalTax\"                       xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total tax on the receipt.\" />" +
				"    <attr name=\"Total\"                          xs:type=\"double\"   readonly=\"false\" required=\"false\" desc=\"The total of the receipt -- the sum of SubTotal plus TotalTax.\" />" +
				"    <attr name=\"Status\"                         xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The current status of the receipt. The valid status types are DRAFT, SUBMITTED, AUTHORISED, and DECLINED.\" />" +
				"    <attr name=\"ReceiptNumber\"                  xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"The Xero-generated number of the receipt in sequence in the current claim for the given user.\" />" +
				"    <attr name=\"UpdatedDateUTC\"                 xs:type=\"datetime\" readonly=\"true\"  required=\"false\" desc=\"The date when the receipt was last updated.\" />" +
				"    <attr name=\"HasAttachments\"                 xs:type=\"boolean\"  readonly=\"true\"  required=\"false\" desc=\"This field indicates whether the receipt has attachments.\" />" +
				"    <attr name=\"URL\"                            xs:type=\"string\"   readonly=\"true\"  required=\"false\" desc=\"A link to a source document.\" />" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"         value=\"Receipts\" />" +
				"  <rsb:set attr=\"RepeatElement\"    value=\"/Response/Receipts/Receipt\" />" +
				"  <rsb:set attr=\"SubRepeatElement\" value=\"/Response/Receipts/Receipt/LineItems/LineItem\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"POST\">" +
				"    <rsb:set attr=\"Action\"   value=\"Post\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"MERGE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Merge\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    <rsb:script method=\"DELETE\">" +
				"    <rsb:set attr=\"Action\"   value=\"Delete\" />" +
				"    <rsb:throw code='500' desc='DELETE is not supported.  To DELETE, send an update, and set the status to DELETED.' />" +
				"  </rsb:script>" +
				"    </rsb:script>");

				
		
		
		


		// Connection test table. Its rsb:info is empty, so it declares no columns, and it has no
		// per-method scripts. At the top level it sets Operation to xeroReceiveData, plus the same
		// Resource and RepeatElement as ORGANISATION.RSD, then calls xeroadoStoredProcedures with
		// ignoreprefix ggl rather than xero. The call element is self-closing, so unlike the table
		// scripts it wraps no rsb:push of its output items.
		definitions.put("SYS_CONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"sys_connect\" description=\"This is a system table that allows you to test a connection.\">" +
				"  </rsb:info>" +
				"    <rsb:set attr=\"Operation\"     value=\"xeroReceiveData\" />" +
				"  <rsb:set attr=\"Resource\"      value=\"Organisations\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/Organisations/Organisation\" />" +
				"  <rsb:call op=\"xeroadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ggl\"/>" +
				"    	</rsb:script>");
		

		
		
		
		
		// Tracking categories table, read-only and GET only, one row per option. SubRepeatElement
		// is /Response/TrackingCategories/TrackingCategory/Options/Option, and the columns ending
		// in # read under Options/Option. Both Id and TrackingOptionId# carry key="true", so each
		// row has two key columns. TrackingCategoryId carries other:xeroId and reads the same
		// TrackingCategoryID element as Id. Rows for categories with several options repeat the
		// category columns once per option.
		definitions.put("TRACKINGCATEGORIES.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"TrackingCategories\" description=\"Query tracking categories for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"Id\"                  xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"The tracking option index combined with the unique Xero identifier of the tracking category.\" other:xPath=\"TrackingCategoryID\"/>" +
				"    <attr name=\"TrackingCategoryId\"  xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The unique Xero identifier of the tracking category.\"                                         other:xPath=\"TrackingCategoryID\" other:xeroId=\"true\"/>" +
				"    <attr name=\"Name\"                xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The name of the tracking category. For example, Department or Region.\" />" +
				"    <attr name=\"Status\"              xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The status of a tracking category. This will always be ACTIVE.\" />" +
				"    <attr name=\"UpdatedDateUTC\"      xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Timestamp of the last change to the tracking category.\"/>" +
				"    <attr name=\"TrackingOptionId#\"   xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"The unique Xero identifier of the tracking option.\"                                           other:xPath=\"Options/Option/TrackingOptionID\"/>" +
				"    <attr name=\"OptionName#\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The name of the tracking category option. For example, North or South.\"                         other:xPath=\"Options/Option/Name\"/>" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"         value=\"TrackingCategories\" />" +
				"  <rsb:set attr=\"RepeatElement\"    value=\"/Response/TrackingCategories/TrackingCategory\" />" +
				"  <rsb:set attr=\"SubRepeatElement\" value=\"/Response/TrackingCategories/TrackingCategory/Options/Option\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				"      <rsb:push item=\"toout\"/>" +
				"    </rsb:call>" +
				"  </rsb:script>" +
				"    </rsb:script>");

		
		
		
		

		// Users table, read-only and GET only, keyed on UserId, read from UserID. With no
		// SubRepeatElement, each /Response/Users/User element is one row. The last pieces of the
		// GET block are indented differently in the source, and a spaces-only piece comes before
		// the closing tag; because the literals are simply joined, that adds only whitespace
		// between elements.
		definitions.put("USERS.RSD", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Users\" description=\"Query users for a Xero organisation.\">" +
				"    <!-- Column definitions -->" +
				"    <attr name=\"UserId\"           xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"The unique Xero identifier of the user.\"  other:xPath=\"UserID\"/>" +
				"    <attr name=\"FirstName\"        xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"First name of the user.\"/>" +
				"    <attr name=\"LastName\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Last name of the user.\"/>" +
				"    <attr name=\"UpdatedDateUTC\"   xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Timestamp of the last change to the user record.\"/>" +
				"    <attr name=\"IsSubscriber\"     xs:type=\"boolean\"  readonly=\"true\" required=\"false\" desc=\"Indicates if the user is the subscriber.\"/>" +
				"    <attr name=\"OrganisationRole\" xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Organisation role of the user, values include READONLY, INVOICEONLY, STANDARD, FINANCIALADVISER, MANAGEDCLIENT, and CASHBOOKCLIENT.\"/>" +
				"  </rsb:info>" +
				"    <!-- Important table information -->" +
				"    <rsb:set attr=\"Resource\"      value=\"Users\" />" +
				"  <rsb:set attr=\"RepeatElement\" value=\"/Response/Users/User\" />" +
				"    <!-- Operation definitions -->" +
				"  <rsb:script method=\"GET\">" +
				"    <rsb:set attr=\"Action\"   value=\"Get\" />" +
				"    <rsb:call op=\"xeroadoXero\" out=\"toout\" ignoreprefix=\"xero\">" +
				  "      <rsb:push item=\"toout\"/>" +
				  "    </rsb:call>" +
				  "  </rsb:script>" +
				  "  " +
				"    </rsb:script>");
		
		
		
		// Operation script, not a table: its rsb:info lists input and output parameters in place
		// of attr columns. AuthMode is required, limited to APP or WEB, with WEB as default;
		// CallbackURL is optional. It sets Operation to xeroAuth and calls xeroadoOAuth, pushing
		// each toout item, and declares outputs for the access token, its secret, the refresh
		// token and ExpiresIn. The .RSB suffix keeps these operation names apart from the .RSD
		// tables, which getDefinitionNames returns together with them.
		definitions.put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Get OAuth Access Token\" description=\"Obtains the OAuth access token to be used for authentication with Xero.\">" +
				"    <input name=\"AuthMode\"                 desc=\"The type of authentication mode to use.\" values=\"APP, WEB\" default=\"WEB\" required=\"true\"/>" +
				"    <input name=\"CallbackURL\"              desc=\"This field determines where the response is sent. The value of this parameter must exactly match one of the values registered in the Developer Portal, including the HTTP or HTTPS schemes, capitalization, and trailing forward slash ('/').\" />" +
				"    <output name=\"OAuthAccessToken\"        desc='The authentication token returned from Xero. This can be used in subsequent calls to other operations for this particular service.'/>" +
				"    <output name=\"OAuthAccessTokenSecret\"  desc='The authentication token secret returned from Xero. This can be used in subsequent calls to other operations for this particular service.'/>" +
				"    <output name=\"OAuthRefreshToken\"       desc='A token that may be used to obtain a new access token.'/>" +
				"    <output name=\"ExpiresIn\"               desc='The remaining lifetime on the access token.'/>" +
				"      </rsb:info>" +
				"  <rsb:set attr=\"Operation\" value=\"xeroAuth\" />" +
				"  <rsb:call op=\"xeroadoOAuth\" out=\"toout\" ignoreprefix=\"xero\">" +
				"    <rsb:push item=\"toout\" />" +
				"  </rsb:call>" +
				"	</rsb:script>");

		
		// Authorization URL operation. It takes an optional CallbackURL and declares one output,
		// URL. Before calling it sets response_type to CODE and Operation to
		// xeroGetUserAuthorizationURL, then calls the same xeroadoOAuth op as
		// GETOAUTHACCESSTOKEN.RSB, from which it differs in the Operation value and the added
		// response_type.
		definitions.put("GETOAUTHAUTHORIZATIONURL.RSB", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Get OAuth Authorization URL\" description=\"Obtains the OAuth authorization URL for authentication with various Xero services.\">" +
				"      <input name=\"CallbackURL\"    desc=\"This field determines where the response is sent. The value of this parameter must exactly match one of the values registered in the Xero Developer Portal, including the HTTP or HTTPS schemes, capitalization, and trailing forward slash ('/').\" />" +
				"        <output name=\"URL\"           desc='The URL to complete user authentication.'/>" +
				"      </rsb:info>" +
				"  <rsb:set attr=\"response_type\" value=\"CODE\" />" +
				"  <rsb:set attr=\"Operation\" value=\"xeroGetUserAuthorizationURL\" />" +
				"  <rsb:call op=\"xeroadoOAuth\" out=\"toout\" ignoreprefix=\"xero\">" +
				"    <rsb:push item=\"toout\" />" +
				"  </rsb:call>" +
				"	</rsb:script>");

		
		// Refresh operation. It requires OAuthRefreshToken as input and declares the new access
		// token, refresh token and ExpiresIn as outputs. It sets grant_type to REFRESH and the
		// same Operation, xeroAuth, as GETOAUTHACCESSTOKEN.RSB, so grant_type is the one set
		// attribute that differs between those two scripts before the shared xeroadoOAuth call.
		// This is the last put; the static block ends right after it, leaving the XERO map
		// complete.
		definitions.put("REFRESHOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Refresh OAuth Access Token\" description=\"Refreshes the OAuth access token used for authentication with various Xero services.\">" +
				"    <input name=\"OAuthRefreshToken\"  desc=\"The refresh token returned from the original authorization code exchange.\" required=\"true\" />" +
				"    <output name=\"OAuthAccessToken\"  desc='The authentication token returned from Xero. This can be used in subsequent calls to other operations for this particular service.'/>" +
				"    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>" +
				"    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>" +
				"  </rsb:info>" +
				"  <rsb:set attr=\"grant_type\" value=\"REFRESH\" />" +
				"  <rsb:set attr=\"Operation\" value=\"xeroAuth\" />" +
				"  <rsb:call op=\"xeroadoOAuth\" out=\"toout\" ignoreprefix=\"xero\">" +
				"    <rsb:push item=\"toout\" />" +
				"  </rsb:call>" +
				"	</rsb:script>");
	}

	/**
	 * Private, so instances come only from forService or forXero, which replace the empty map
	 * whenever the service name is found.
	 */
	private SchemaRegistry() {
		// Starting with an empty map keeps lookups working for an unknown service: definitions is never
		// null, so getDefinition and getDefinitionNames need no null check.
		definitions = new Hashtable<String, String>();
	}

	/**
	 * Returns the script text for a definition name given in any letter case, or null when the
	 * name is null, empty or not stored. Example: "accounts.rsd" is upper-cased to "ACCOUNTS.RSD",
	 * found, and the Accounts script is returned; "Accounts" without the suffix gives null,
	 * because the suffix is part of each stored key. On a registry for an unknown service every
	 * name gives null, since its map is empty.
	 */
	public String getDefinition(String definitionName) {
		// Stays null unless both checks below pass, so every kind of miss leaves through the same
		// return at the end.
		String definition = null;
		// Null must be tested before length(), or calling length() would throw
		// NullPointerException; an empty string is treated as a miss without any lookup.
		if (definitionName != null && definitionName.length() > 0) {
			// Keys were stored in upper case, so the request is folded the same way:
			// "Invoices.Rsd" becomes "INVOICES.RSD" and matches.
			String name = definitionName.toUpperCase();

			// A Hashtable cannot hold null keys or values, so a key found here always yields
			// non-null script text.
			if (definitions.containsKey(name)) {
				// Returns the stored String reference; Java strings are immutable, so no caller
				// can change the script held in the map through it.
				definition = definitions.get(name);
			}
		}
		// The text on a hit; null for a null, empty or unknown name.
		return definition;
	}

	/**
	 * Goes through getDefinition, so it follows the same rules: case-insensitive, and false for
	 * null, empty or unknown names rather than throwing.
	 */
	public boolean hasDefinition(String definitionName) {
		// Stored values are never null, so a non-null result here means the key exists.
		return (getDefinition(definitionName) != null);
	}

	/**
	 * Lists the stored keys, in upper case and with their suffixes, .RSD for tables and .RSB for
	 * operations, in the Hashtable's enumeration order, which follows no sorting. Each call builds
	 * a new array, so callers may reorder or edit it without touching the registry. A registry for
	 * an unknown service gives an array of length zero.
	 */
	public String[] getDefinitionNames() {
		// Nothing in this class changes the map after static initialisation, so the keys
		// enumerated here match the size read on the next line.
		Enumeration<String> keys = definitions.keys();
		// Sized from size() so every key gets a slot; for the XERO map with its 21 entries this is
		// a String[21].
		String[] names = new String[definitions.size()];
		// Next free slot; after the loop it equals the number of keys copied.
		int i = 0;
		// Runs once per key; for the empty map it never runs and the zero-length array is returned
		// as it is.
		while (keys.hasMoreElements()) {
			// Post-increment stores at the current slot and then advances, so the first key lands
			// at index 0 and the last at size() - 1.
			names[i++] = keys.nextElement();
		}

		// The array belongs to this call alone, so sorting or editing it leaves the registry
		// untouched.
		return names;
	}

	/**
	 * Shortcut for forService("Xero"). There the name is upper-cased to XERO, the key the static
	 * block stores, so the returned registry holds the Xero scripts.
	 */
	public static SchemaRegistry forXero() throws RSBException {
		// The mixed case of the literal does not matter: forService upper-cases it before the
		// lookup.
		return forService("Xero");
	}

	/**
	 * Builds a registry for a service name given in any case. The name is upper-cased and looked
	 * up in schemasByService; on a hit the new registry's field is pointed at that service's inner
	 * map, on a miss it keeps the constructor's empty map. serviceName must not be null, since
	 * toUpperCase on it would throw NullPointerException before any lookup. Each call returns a
	 * new object, but registries for the same service share one inner map.
	 */
	public static SchemaRegistry forService(String serviceName)
			throws RSBException {
		// Matches the case of the keys in the static block: "xero", "Xero" and "XERO" all become
		// XERO.
		String name = serviceName.toUpperCase();
		// Starts from the constructor's empty map, so the miss path needs no branch of its own.
		SchemaRegistry registry = new SchemaRegistry();
		// An unknown name such as "Other" becomes "OTHER", fails this test, and the registry is
		// returned with no definitions.
		if (schemasByService.containsKey(name)) {
			// Assigns the stored map itself, not a copy, so each call costs no copying; a static
			// method may set a private field of an instance of its own class.
			registry.definitions = schemasByService.get(name);
		}

		// A registry comes back for every non-null name, never null, so callers detect an unknown
		// service through hasDefinition or an empty getDefinitionNames rather than a null check.
		return registry;
	}
}
