package com.dorvalia.common.util;

/**
 * 资源获取类（基类，暂无成员）
 */
public class BasicResourceUtil {
}
