// Stands in for the record/edit kit: the record screen's settings, durations in ms.
package com.tencent.qcloud.ugckit.module.record;

public class UGCKitRecordConfig {
    private static final UGCKitRecordConfig INSTANCE = new UGCKitRecordConfig();
    public int mMaxDuration;
    public int mMinDuration;

    public static UGCKitRecordConfig getInstance() {
        return INSTANCE;
    }
}
