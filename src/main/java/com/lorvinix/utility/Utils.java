package com.lorvinix.utility;

/**
 * View and formatting helpers of the screens and adapters.
 */
public class Utils {
}
