/*
 * Holds one parsed province: its code (the plist key), its display name and its list of City. The
 * fields are public and also reachable through getters and setters.
 */
package com.iqiyi.mall.common.dialog.address;

import java.util.List;

public class Province {
    public String stateIndex;
    public String stateName;
    public List<City> citys;

    /**
     * Returns null if the plist entry had no "Cities" dictionary.
     */
    public List<City> getCitys() {
        return citys;
    }

    public String getStateIndex() {
        return stateIndex;
    }

    public String getStateName() {
        return stateName;
    }

    public void setCitys(List<City> citys) {
        this.citys = citys;
    }

    public void setStateIndex(String stateIndex) {
        this.stateIndex = stateIndex;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
