/*
 * Reads login state and user info from the passport module; each method sends a PassportExBean
 * with a fixed action code and casts the returned object.
 */
package app.webview.helper;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 获取用户信息帮助类
 */

public class PassportUtils {

    public static UserInfo getUserInfo() {
        return (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    public static boolean isLogin() {
        // The cast unboxes to boolean, so a null reply from the module throws
        // NullPointerException.
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
    }

    public static boolean isVip() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
    }

}
