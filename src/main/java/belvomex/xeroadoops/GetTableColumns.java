package belvomex.xeroadoops;

import LannoRo.BaseGetTableColumns;

/**
 * This is the Xero implementation of getTableColumns
 * 
 *
 */
public class GetTableColumns extends BaseGetTableColumns {}
