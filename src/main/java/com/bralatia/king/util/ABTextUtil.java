package com.bralatia.king.util;

import java.util.List;

/**
 * Text and collection checks.
 */
public class ABTextUtil {

    /** True for a null or empty list. */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
