// Stand-in for the ad engine's member data com.norvabex.cupid.model.CupidMemberParam (native ad SDK).
package com.norvabex.cupid.model;

public class CupidMemberParam {
    public final short vipType;
    public final String passportId;
    public final String cookie;
    public final String propertiesJson;

    public CupidMemberParam(short vipType, String passportId, String cookie, String propertiesJson) {
        this.vipType = vipType;
        this.passportId = passportId;
        this.cookie = cookie;
        this.propertiesJson = propertiesJson;
    }
}
