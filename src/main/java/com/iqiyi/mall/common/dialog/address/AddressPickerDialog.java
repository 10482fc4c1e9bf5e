/*
 * Two linked wheels pick a province and then one of its cities, using a plist read from a raw
 * resource. initView parses the plist into Province objects, each holding a code, a name and a
 * list of City, and then fills the wheels. Names on the wheels are shortened for display. Wheel
 * positions map back into mAddressData to recover full names and codes. Choosing a province
 * refills the city wheel. Finish reads both positions and passes names and codes to the listener.
 * setSelectedArea preselects by code.
 */
package com.iqiyi.mall.common.dialog.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.BasePopUpDialog;
import com.iqiyi.mall.common.dialog.address.plist.PListXMLHandler;
import com.iqiyi.mall.common.dialog.address.plist.PListXMLParser;
import com.iqiyi.mall.common.dialog.address.plist.domain.Dict;
import com.iqiyi.mall.common.dialog.address.plist.domain.PList;
import com.iqiyi.mall.common.dialog.address.plist.domain.PListObject;
import com.iqiyi.mall.common.dialog.address.plist.domain.PListObjectType;
import com.iqiyi.mall.common.dialog.address.plist.domain.PString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressPickerDialog extends BasePopUpDialog implements View.OnClickListener {
    private LinearLayout mCloseLl;
    private LinearLayout mFinishLl;
    private WheelPicker mProvincePicker;
    private WheelPicker mCityPicker;

    private List<Province> mAddressData;
    private List<String> mCityList;
    private List<String> mProvinceList;

    /**
     * Public field; setOnAddressPickerListener sets the same field.
     */
    public OnAddressPickerListener mOnAddressPickerListener;

    public interface OnAddressPickerListener {
        /**
         * @param provinceName  省名称
         * @param provinceIndex 省code
         * @param cityName      城市名称
         * @param cityIndex     城市code
         */
        void onAddressSelected(String provinceName, String provinceIndex, String cityName, String cityIndex);
    }

    public AddressPickerDialog(Context context) {
        super(context);
    }


    /**
     * Fills the shared mCityList buffer with the city names of the province at this position. A
     * negative position is treated as 0. A position at or past the list size gives an empty list,
     * and so does a province with no cities.
     */
    private List<String> getCitys(int ProvincePosition) {
        if (null == mCityList) {
            mCityList = new ArrayList<String>();
        }
        // The buffer is reused, so each call overwrites what the last caller got. ellipsis copies
        // it before it reaches a wheel.
        mCityList.clear();
        if (null != mAddressData && mAddressData.size() > 0) {
            if (ProvincePosition < mAddressData.size()) {
                if (ProvincePosition < 0) {
                    ProvincePosition = 0;
                }
                Province currentProvince = mAddressData.get(ProvincePosition);
                List<City> citys = currentProvince.getCitys();
                if (null != citys && citys.size() > 0) {
                    for (City city : citys) {
                        mCityList.add(city.getName());
                    }
                }
            }
        }
        return mCityList;
    }


    /**
     * Province names keep the order of mAddressData, so a wheel index is also an index into
     * mAddressData.
     */
    private List<String> getProvinces() {
        if (null == mProvinceList) {
            mProvinceList = new ArrayList<String>();
        }
        mProvinceList.clear();
        if (null != mAddressData && mAddressData.size() > 0) {
            for (Province province : mAddressData) {
                mProvinceList.add(province.getStateName());
            }
        }
        return mProvinceList;
    }


    /**
     * The root dict maps each province code to a dict. In that dict, "Province" holds the name
     * string and "Cities" maps each city code to its name string; other keys are ignored. An
     * IOException is printed, and the provinces added before it are kept.
     */
    private void initCountryData() {
        try {
            if (mAddressData == null) {
                mAddressData = new ArrayList<Province>();
            }

            PListXMLHandler handler = new PListXMLHandler();
            PListXMLParser parser = new PListXMLParser();
            parser.setHandler(handler);
            parser.parse(mContext.getResources().openRawResource(R.raw.provinces));
            PList list = ((PList) handler.getPlist());
            if (list.getRootElement().getType() == PListObjectType.DICT) {
                Dict dict = (Dict) list.getRootElement();

                // Wheel positions follow the order in which this map is iterated here.
                for (Map.Entry<String, PListObject> entry : dict.getConfigMap().entrySet()) {
                    Province provinceData = new Province();
                    provinceData.setStateIndex(entry.getKey());

                    Dict dictInfo = (Dict) entry.getValue();
                    for (Map.Entry<String, PListObject> entryInfo : dictInfo.getConfigMap().entrySet()) {

                        // A province whose "Cities" entry is missing or not a dict keeps citys
                        // null, and getCitys then yields an empty list.
                        if (entryInfo.getKey().equals("Cities")) {
                            if (entryInfo.getValue().getType() == PListObjectType.DICT) {
                                Dict cityDict = (Dict) entryInfo.getValue();
                                List<City> cityList = new ArrayList<City>();

                                for (Map.Entry<String, PListObject> cityEntry : cityDict.getConfigMap().entrySet()) {
                                    City cityData = new City();
                                    cityData.cityIndex = cityEntry.getKey();
                                    cityData.name = ((PString) cityEntry.getValue()).getValue();
                                    cityList.add(cityData);
                                }

                                provinceData.setCitys(cityList);
                            }
                        } else if (entryInfo.getKey().equals("Province")) {
                            provinceData.setStateName(((PString) entryInfo.getValue()).getValue());
                        }
                    }

                    mAddressData.add(provinceData);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void addListener() {
        mCloseLl.setOnClickListener(this);
        mFinishLl.setOnClickListener(this);
        // Each province change refills the city wheel and resets it to the first entry, so the
        // city position always belongs to the current province's list.
        mProvincePicker.setOnItemSelectedListener(new WheelPicker.a() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                mCityPicker.setData(ellipsis(getCitys(position)));
                mCityPicker.setSelectedItemPosition(0);
            }
        });
        mCityPicker.setOnItemSelectedListener(new WheelPicker.a() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

            }
        });

    }

    protected void findViewById(View container) {
        mCloseLl = (LinearLayout) container.findViewById(R.id.ll_close);
        mFinishLl = (LinearLayout) container.findViewById(R.id.ll_finish);
        mProvincePicker = (WheelPicker) container.findViewById(R.id.province_picker);
        mProvincePicker.setData(ellipsis(getProvinces()));
        // The province wheel starts at index 8, and the city wheel below is loaded with
        // getCitys(8) to match. If there are fewer than nine provinces, the city wheel starts
        // empty.
        mProvincePicker.setSelectedItemPosition(8);
        mProvincePicker.setCurved(true);
        mCityPicker = (WheelPicker) container.findViewById(R.id.city_picker);
        mCityPicker.setData(ellipsis(getCitys(8)));
        mCityPicker.setCurved(true);
    }

    @Override
    public void initView(View container) {
        // The data must be parsed before findViewById, because findViewById fills the wheels from
        // mAddressData.
        initCountryData();
        findViewById(container);
    }

    @Override
    public void onClick(View v) {
        // Close dismisses. Finish reports the selection but does not dismiss the dialog.
        if (v.getId() == R.id.ll_close) {
            dismiss();
        } else if (v.getId() == R.id.ll_finish) {
            if (null != mOnAddressPickerListener) {
                // The index goes straight into mAddressData and the city list. This works because
                // ellipsis keeps the count and order of the names shown on the wheels.
                Province currentProvince = mAddressData.get(mProvincePicker.getCurrentItemPosition());
                String provinceName = currentProvince.getStateName();
                String provinceCode = currentProvince.getStateIndex();

                City currentCity = currentProvince.getCitys().get(mCityPicker.getCurrentItemPosition());
                String cityName = currentCity.name;
                String cityCode = currentCity.cityIndex;
                if (null != mOnAddressPickerListener) {
                    mOnAddressPickerListener.onAddressSelected(provinceName, provinceCode, cityName, cityCode);
                }
            }
        }
    }

    @Override
    public int providerLayoutId() {
        return R.layout.dialog_address_picker;
    }

    public void setOnAddressPickerListener(OnAddressPickerListener onAddressPickerListener) {
        this.mOnAddressPickerListener = onAddressPickerListener;
    }

    /**
     * Returns {provinceIndex, cityIndex}, with -1 where nothing matched. The search stops at the
     * first province whose code matches. For example, a province at index 3 with the city code at
     * index 2 gives {3, 2}. A matching province with an unknown city code gives {3, -1}. An empty
     * province code returns {-1, -1} without searching.
     */
    private int[] getProvinceCityPositionById(String provinceCode, String cityCode) {
        //[]{province,city}
        int[] result = new int[]{-1, -1};
        if (TextUtils.isEmpty(provinceCode)) {
            return result;
        }
        for (int i = 0; i < mAddressData.size(); i++) {
            Province p = mAddressData.get(i);
            if (p.getStateIndex().equals(provinceCode)) {
                result[0] = i;
                List<City> cityList = p.getCitys();
                if (null != cityList && cityList.size() > 0) {
                    for (int j = 0; j < cityList.size(); j++) {
                        City c = cityList.get(j);
                        if (c.cityIndex.equals(cityCode)) {
                            result[1] = j;
                            break;
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

    public void setSelectedArea(String provinceCode, String cityCode) {
        int[] provinceCityPositionById = getProvinceCityPositionById(provinceCode, cityCode);
        // The city wheel is refilled only when the province is found, so the city index that
        // follows refers to that province's list.
        if (provinceCityPositionById[0] >= 0) {
            //省份
            mProvincePicker.setSelectedItemPosition(provinceCityPositionById[0]);
            mCityPicker.setData(ellipsis(getCitys(provinceCityPositionById[0])));
        }
        if (provinceCityPositionById[1] >= 0) {
            //城市
            mCityPicker.setSelectedItemPosition(provinceCityPositionById[1]);
        }
    }

    /**
     * Returns a new list in which names longer than five characters are cut to their first five
     * followed by "...". For example, a seven-character name becomes its first five characters
     * plus "...", while names of five or fewer are unchanged. Because the copy is fresh, a wheel
     * never holds the shared buffers.
     */
    private List<String> ellipsis(List<String> stringList) {
        List<String> result = new ArrayList<>();
        int MAX_LENGTH = 5;
        for (String str : stringList) {
            String temp = str;
            if (str.length() > MAX_LENGTH) {
                String part = str.substring(0, MAX_LENGTH);
                temp = part + "...";
            }
            result.add(temp);
        }
        return result;
    }
}
