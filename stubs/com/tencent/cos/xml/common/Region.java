// Replaces the object storage SDK: its storage regions.
package com.tencent.cos.xml.common;

/**
 * The SDK's enum holds more regions than these eight.
 */
public enum Region {
    AP_Beijing("ap-beijing"),
    AP_Nanjing("ap-nanjing"),
    AP_Shanghai("ap-shanghai"),
    AP_Guangzhou("ap-guangzhou"),
    AP_Chengdu("ap-chengdu"),
    AP_Chongqing("ap-chongqing"),
    AP_Hongkong("ap-hongkong"),
    AP_Singapore("ap-singapore");

    private final String region;

    Region(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
