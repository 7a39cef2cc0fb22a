/*
 * Declares an empty utility class with no fields or methods.
 */
package com.dorvalia.common.util;

public class BasicFileUtil {
}
