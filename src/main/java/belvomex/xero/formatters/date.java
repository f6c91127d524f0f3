package belvomex.xero.formatters;

/**
date formatter. Behaves the same as now.
*/

public class date
    extends now
{

}
