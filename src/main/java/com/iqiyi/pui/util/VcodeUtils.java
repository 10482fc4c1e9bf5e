package com.iqiyi.pui.util;

/**
 * The SMS biz type the passport server takes for a page's code action (1 login or register,
 * 2 bind phone, 4 verify, 7 change phone, ...): the action's own number.
 */
public class VcodeUtils {

    public static int toBizType(int pageAction) {
        return pageAction;
    }
}
