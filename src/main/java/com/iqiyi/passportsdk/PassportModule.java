package com.iqiyi.passportsdk;

import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.UserData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The passport module on the module bus ("passport"): answers the module API
 * (org.velreren.video.module.api.passport.PassportApi) from the login state that the passport pages
 * keep (PassportBase, UserData). The SDK's full module, PassportModuleV2, is written against another
 * version of the SDK and stays out of the build (README); a method answered here by none of the
 * user's fields gives its return type's empty value.
 */
public class PassportModule implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "isLogin":
                return PassportBase.isLogin();
            case "getUserId":
                return UserData.getUserId();
            case "getAuthCookie":
                return UserData.getAuthcookie();
            case "getUserName":
                return UserData.getUserName();
            case "getUserIcon":
                return UserData.getUserIcon();
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                Class<?> type = method.getReturnType();
                if (type == String.class) return "";
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                if (type == long.class) return 0L;
                return null;
        }
    }
}
