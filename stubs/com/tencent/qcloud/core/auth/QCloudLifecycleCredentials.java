// Replaces the object storage SDK: credentials valid for keyDuration seconds from their making.
package com.tencent.qcloud.core.auth;

public class QCloudLifecycleCredentials {
    public final String secretId;
    public final String secretKey;
    private final long expiresAt;

    public QCloudLifecycleCredentials(String secretId, String secretKey, long keyDuration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        expiresAt = System.currentTimeMillis() + keyDuration * 1000;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expiresAt;
    }
}
