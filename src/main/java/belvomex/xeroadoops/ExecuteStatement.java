package belvomex.xeroadoops;

import LannoRo.BaseExecuteStatement;

/**
* This is the Xero implementation of ExecuteStatement.
* 
*
*/
public class ExecuteStatement extends BaseExecuteStatement {}
