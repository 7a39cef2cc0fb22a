/*
 * Subclasses BasicWebUtil without adding or overriding anything.
 */
package com.alrolix.util;

import com.dorvalia.common.util.BasicWebUtil;

public class WebUtil extends BasicWebUtil {
}
