package belvomex.xero.formatters;

import belvomex.xero.RSBFormatter;

/**
 * Base of the attribute formatters, [attr | name(params)]: they format one attribute value, which
 * the engine hands on as "" when the attribute is missing.
 */
public abstract class SingleValueNotNullFormatter implements RSBFormatter {
}
