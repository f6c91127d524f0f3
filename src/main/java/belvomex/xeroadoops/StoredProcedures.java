package belvomex.xeroadoops;

import belvomex.xero.RSBCallback;
import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBOperation;

/**
 * Base class for all stored procedures.
 * 
 *
 */
public class StoredProcedures  implements RSBCallback, RSBOperation {
	protected RSBContext context;
	protected String operationName;

	/**
	 * Returns info string.
	 */
	public String info() {
		StringBuffer buf = new StringBuffer();

		buf.append("<rsb:info                     desc='Performs the desired stored procedure, setting up the connection first.'>");
		buf.append("<input name='*'               desc='Inputs may vary for various operations.' />");
		buf.append("<output name='id'             desc='Id of the returned entity.' />");
		buf.append("<output name='*'              desc='Entities may be returned with many values.' />");
		buf.append("</rsb:info>");

		return buf.toString();
	}

	/**
	 * Executes the stored procedures by calling appropriate operation after parsing the arguments.
	 */
	public void exec(RSBContext context) throws RSBException {
		// Store the context.
		operationName = "";
		this.context = context;

		// Get a new item for the callback and the input item.
		RSBItem item = context.createItem();
		RSBItem in = context.getInputItem();

		item.copyFrom(in);
		
		// Get the operation to perform.
		operationName = context.getInput("Operation");

		Connection.setupConnection(context,item);
		execImpl(item);
		
	 context.call(operationName, item, this);
	}

	public void fireItem(RSBItem item) throws RSBException {
		fireItemImpl(item);
		context.pushItem();
	}

	protected void fireItemImpl(RSBItem item) throws RSBException {
	// extending classes may implement this method
	}


	/**
	 * Adjusts the item before the operation is called.
	 * 
	 * @param item
	 * @throws RSBException 
	 */
	protected void execImpl(RSBItem item) throws RSBException {
	// extending classes may implement this method
	}
}
