package org.velreren.android.corejar.model.cupid;

/** A download-type ad click: the ad, and the app it offers. */
public class CupidToAppStoreParams {
    public int type;
    public int open_type;
    public String partner_id;
    public int ad_id;
    public int slotid;
    public String ad_link;
    public String ad_name;
    public String _id;
    public String pack_version;
    public String list_logo;
    public String pack_name;
    public int app_type;
    public String md5;
    public String recomType;
    public String tunnel;
    public String deeplink;
}
