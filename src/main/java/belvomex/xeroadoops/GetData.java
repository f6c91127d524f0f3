package belvomex.xeroadoops;

import LannoRo.BaseGetData;

/**
 * This is the adoops implementation of the getdata op
 * 
 *
 */
public class GetData extends BaseGetData {}
