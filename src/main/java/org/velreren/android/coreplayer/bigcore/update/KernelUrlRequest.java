/*
 * Builds the kernel info request URL. The abiFilter is 2 when the client strategy reports high
 * quality and 0 otherwise. It becomes 1 when the device CPU ABI check passes and mobile data is
 * allowed. The lowercased device name and the SDK version code and build string are added, then
 * common parameters are appended for product 3.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import com.velreren.baselib.utils.device.DeviceUtil;

import org.teldetix.video.constants.PlayerVersion;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlParamUtils;

public class KernelUrlRequest extends PlayerRequestSafeImpl {

    /**
     * 构建请求url
     */
    @Override
    public String buildRequestUrl(Context context, Object... params) {
        int abiFilter = ClientStrategy.getInstance().isHighQuality() ? 2 : 0;
        // This override is checked last, so it wins over the high-quality value: a high-quality
        // device that passes both checks still sends 1.
        if (DeviceUtil.checkCpuAbi(context) && ClientStrategy.getInstance().isMobileDataAllowed()) {
            abiFilter = 1;
        }
        int product = 3;
        String deviceName = PlatformUtil.getDeviceName(context).toLowerCase();
        String builder = "https://api.example/video/3.0/kernel?app_p="
                + deviceName
                + "&sdk_v=" + PlayerVersion.versionCode
                + "&sdk_build="
                + PlayerVersion.versionCodeString
                + "&abiFilter=" + abiFilter;
        return UrlParamUtils.appendCommonParams(context, builder, product);
    }

}
