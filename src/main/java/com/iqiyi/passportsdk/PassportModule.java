package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.UserData;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The passport module on the module bus ("passport"): answers the module API
 * (org.velreren.video.module.api.passport.PassportApi) from the login state that the passport pages
 * keep (PassportBase, UserData). The SDK's full module, PassportModuleV2, is written against another
 * version of the SDK and stays out of the build (README); a method answered here by none of the
 * user's fields gives its return type's empty value. On the first bus it answers the action ids its
 * callers send: 100 logged in, 101 the user, 102 the authcookie, 107 VIP (the login state keeps no
 * memberships), 201 log out.
 */
public class PassportModule implements InvocationHandler, ICommunication<PassportExBean> {

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getDataFromModule(PassportExBean bean) {
        switch (bean.getAction()) {
            case 100:
                return (V) Boolean.valueOf(PassportBase.isLogin());
            case 101:
                return (V) PassportBase.getCurrentUser();
            case 102:
                return (V) UserData.getAuthcookie();
            case 107:
                return (V) Boolean.FALSE;
            default:
                return null;
        }
    }

    @Override
    public void sendDataToModule(PassportExBean bean) {
        if (bean.getAction() == 201) {
            PassportApi.logout();
        }
    }

    @Override
    public <V> void sendDataToModule(PassportExBean bean, Callback<V> callback) {
        sendDataToModule(bean);
    }

    @Override
    public <V> V getDataFromHostProcessModule(PassportExBean bean) {
        return getDataFromModule(bean);
    }

    @Override
    public void sendDataToHostProcessModule(PassportExBean bean) {
        sendDataToModule(bean);
    }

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
            case "getUserInfo":
                return PassportBase.getCurrentUser();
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
