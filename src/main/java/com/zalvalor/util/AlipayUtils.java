/*
 * Declares an empty utility class with no fields or methods.
 */
package com.zalvalor.util;

public class AlipayUtils {
}
