/*
 * Holds the parameters for loading a React bundle (the business id, the JS bundle path, a debug
 * flag, initial props, the main component name and related host data) and passes them between
 * components as a Parcelable. Instances come from Builder or from CREATOR. writeToParcel and the
 * Parcel constructor must read and write the fields in the same order.
 */
package com.velreren.qyreact.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.qyreact.utils.BundleInfo;

public class HostParamsParcel implements Parcelable {

    private String bizId; // 业务类别
    private String bundlePath; // 业务Js地址
    private boolean debug; // 是否是调试模式
    private String sourceTag;
    private Bundle initProps;
    private String mainComponentName;
    private BundleInfo bundleInfo;
    private String hostInfo;
    private int code;

    /**
     * The Builder has no setters for sourceTag, bundleInfo or hostInfo, so built instances leave
     * them null and code at 0.
     */
    private HostParamsParcel(Builder builder) {
        this.bizId = builder.bizId;
        this.bundlePath = builder.bundlePath;
        setDebug(builder.debug);
        this.sourceTag = builder.sourceTag;
        setInitProps(builder.initProps);
        setMainComponentName(builder.mainComponentName);
        setBundleInfo(builder.bundleInfo);
        this.hostInfo = builder.hostInfo;
        this.code = builder.code;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public void setBundleInfo(BundleInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    public void setMainComponentName(String mainComponentName) {
        this.mainComponentName = mainComponentName;
    }

    public Bundle getInitProps() {
        return initProps;
    }

    public void setInitProps(Bundle initProps) {
        this.initProps = initProps;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getBizId() {
        return bizId;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    private HostParamsParcel() {
    }

    public BundleInfo getBundleInfo() {
        return bundleInfo;
    }

    public String getHostInfo() {
        return hostInfo;
    }

    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizId);
        dest.writeString(bundlePath);
        // The boolean is written as 1 or 0, and reading treats any nonzero value as true.
        dest.writeInt(debug ? 1 : 0);
        dest.writeString(sourceTag);
        // A null Bundle can be written and is read back as null.
        dest.writeBundle(initProps);
        dest.writeString(mainComponentName);
        dest.writeString(hostInfo);
        dest.writeInt(code);
        // bundleInfo is written last, so the constructor must read it last. Adding a field in the
        // middle of either method shifts every later read.
        dest.writeParcelable(bundleInfo, flags);
    }

    private HostParamsParcel(Parcel in) {
        // 与writeToParcel的写入顺序一致
        bizId = in.readString();
        bundlePath = in.readString();
        debug = in.readInt() != 0;
        sourceTag = in.readString();
        // This class's loader is supplied so the Bundle can unmarshal any Parcelable values it
        // holds.
        initProps = in.readBundle(getClass().getClassLoader());
        mainComponentName = in.readString();
        hostInfo = in.readString();
        code = in.readInt();
        // BundleInfo's own loader is used so the nested Parcelable can be instantiated.
        bundleInfo = in.readParcelable(BundleInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<HostParamsParcel> CREATOR = new Creator<HostParamsParcel>() {

        @Override
        public HostParamsParcel createFromParcel(Parcel source) {
            return new HostParamsParcel(source);
        }

        @Override
        public HostParamsParcel[] newArray(int size) {
            return new HostParamsParcel[size];
        }
    };

    public static final class Builder {
        private String bizId; // 模块id
        private String bundlePath; // 业务Js地址
        private boolean debug; // 是否是调试模式
        private String sourceTag;
        private BundleInfo bundleInfo;

        private String mainComponentName; // 主模块名字
        private String hostInfo;
        /**
         * A builder with no code set yields 0.
         */
        private int code = 0;
        private Bundle initProps;

        public Builder() {
        }

        public Builder setBizId(String val) {
            bizId = val;
            return this;
        }

        public Builder setBundlePath(String val) {
            bundlePath = val;
            return this;
        }

        public Builder setDebug(boolean val) {
            debug = val;
            return this;
        }

        public Builder setInitProps(Bundle pro) {
            initProps = pro;
            return this;
        }

        public Builder setMainComponentName(String name) {
            mainComponentName = name;
            return this;
        }

        /**
         * Values are copied into a new instance, which can still be changed later through its
         * public setters.
         */
        public HostParamsParcel build() {
            return new HostParamsParcel(this);
        }

    }
}
