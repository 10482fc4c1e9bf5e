/*
 * Lazily creates one shared connector for network diagnostics and feeds it device and user
 * identifiers. getInstance uses double-checked locking on a volatile field, so only one manager is
 * built. init creates the connector on first use. Then, on every call where creation has
 * succeeded, it sets the option values and calls initNetDoctor again.
 */
package org.velreren.android.coreplayer.bigcore;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.netdoc.NetDocConnector;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.net.IpUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.context.QyContext;

/**
 * 上报Netdoctor工具类
 */

public class NetDoctorManager {

    private static volatile NetDoctorManager instance;

    /**
     * 上报Netdoctor的对象
     */
    private NetDocConnector netDoctor;

    /**
     * 记录初始化是否成功
     */
    private boolean initialized = false;

    /**
     * 单例
     */
    public static NetDoctorManager getInstance() {
        if (instance == null) {
            synchronized (NetDoctorManager.class) {
                if (instance == null) {
                    instance = new NetDoctorManager();
                }
            }
        }
        return instance;
    }

    private NetDoctorManager() {

    }

    /**
     * 初始化netDoctor
     */
    public void init(String netDoctorAppId, Context context) {
        PlayerLog.debugRaw("NetDoctorManager", "initNetDoctor method : ");
        // If construction throws, netDoctor stays null, so a later init call retries creation.
        if (netDoctor == null) {
            try {
                netDoctor = new NetDocConnector(netDoctorAppId);
                initialized = true;
                PlayerLog.debugRaw("NetDoctorManager", "initNetDoctor method : success");
            } catch (Exception e) {
                initialized = false;
                PlayerLog.debugRaw("NetDoctorManager", "initNetDoctor method : fail");
            }
        }
        // Recomputed on each call; when no user is logged in, an empty uid is still sent for that
        // option.
        String uid = "";
        if (PassportManager.isLogin()) {
            uid = PassportManager.getUserId();
        }
        if (initialized) {
            // NetDocConnector option ids
            netDoctor.setNetDoctor(0, QyContext.getQiyiId(context));
            netDoctor.setNetDoctor(1, QyContext.getQiyiIdV2(context));
            netDoctor.setNetDoctor(65539, 4);
            netDoctor.setNetDoctor(2, uid);
            netDoctor.setNetDoctor(6, IpUtils.getIpAddress(context));
            netDoctor.setNetDoctor(8, DeviceUtil.getScreenResolution());
            // Uses the global player context from PlayerGlobalStatus, not the context argument
            // used for the ids above.
            netDoctor.initNetDoctor(PlayerGlobalStatus.playerGlobalContext);
        }
    }
}
