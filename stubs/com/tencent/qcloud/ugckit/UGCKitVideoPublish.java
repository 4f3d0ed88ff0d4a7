// Stands in for the record/edit kit: the publish settings that its screens read.
package com.tencent.qcloud.ugckit;

public class UGCKitVideoPublish {
    public static String mCosSignature;
    public static String mUserId;
}
