package com.iqiyi.passportsdk.mdevice;

/** Told the outcome of the primary-device page ("1": the device was unbound). */
public interface MdeviceResultCallback {
    void onResult(String result);
}
