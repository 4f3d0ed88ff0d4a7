// Replaces the object storage SDK: temporary credentials that carry a session token.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials extends QCloudLifecycleCredentials {
    public final String token;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long keyDuration) {
        super(secretId, secretKey, keyDuration);
        this.token = token;
    }
}
