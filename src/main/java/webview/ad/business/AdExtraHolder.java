package webview.ad.business;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

/**
 * Holds the ad extra entity parsed from the web view configuration.
 */
public class AdExtraHolder {

    /**
     * To retrieve the extra info from the web view configuration.
     *
     * @param configuration The configuration of the web container.
     * @return A holder instance.
     */
    public static AdExtraHolder create(CommonWebViewConfiguration configuration) {
        // configuration must be non-null. The held entity is null when adExtrasInfo is empty or
        // invalid JSON.
        AdExtraHolder holder = new AdExtraHolder();
        holder.extraEntity = AdExtraEntity.parseFromJson(configuration.adExtrasInfo);
        return holder;
    }

    private AdExtraEntity extraEntity;

    public AdExtraEntity getExtraEntity() {
        return extraEntity;
    }
}
