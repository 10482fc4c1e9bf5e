// Stand-in for the device-fingerprint module (the security vendor's "fingerprint" module, not in the
// tree, not served): on the first bus it answers FingerPrintExBean action 101, on the second bus
// ShareApi.getShareText, both with the device fingerprint (dfp) of FingerprintHelper.
package org.velreren.video.module.fingerprint;

import com.velreren.security.fp.util.FingerprintHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.velreren.context.QyContext;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;

public class FingerPrintModule implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getShareText":
                return FingerprintHelper.getDfp(QyContext.getAppContext());
            case "getDataFromModule":
            case "getDataFromHostProcessModule":
                FingerPrintExBean bean = (FingerPrintExBean) args[0];
                return bean.getAction() == 101 ? FingerprintHelper.getDfp(bean.context != null ? bean.context : QyContext.getAppContext()) : null;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return null;
        }
    }
}
