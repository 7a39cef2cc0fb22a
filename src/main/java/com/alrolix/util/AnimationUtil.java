package com.alrolix.util;

import com.dorvalia.common.util.BasicAnimationUtil;

/**
 * 动画实现类
 */

public class AnimationUtil extends BasicAnimationUtil {
}
