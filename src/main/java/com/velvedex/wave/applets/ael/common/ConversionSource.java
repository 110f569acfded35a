package com.velvedex.wave.applets.ael.common;

/**
 * A source of value conversions (the text shown for a column's value), as used by tools.
 */
public interface ConversionSource
{
}
