package belvomex.xeroadoops;

import LannoRo.BaseGetTables;

/**
* This is the Xero implementation of gettables.
* 
*
*/
public class GetTables extends BaseGetTables {}
