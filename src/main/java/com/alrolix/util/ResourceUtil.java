package com.alrolix.util;

import com.dorvalia.common.util.BasicResourceUtil;

/**
 * 资源获取类
 */

public class ResourceUtil extends BasicResourceUtil {
}
