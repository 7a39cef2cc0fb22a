/*
 * Exposes the file helpers inherited from BasicFileUtil under this package, adding no members.
 */
package com.alrolix.util.floa;

import com.dorvalia.common.util.BasicFileUtil;

public class FileUtil extends BasicFileUtil {
}
