// Replaces the object storage SDK: a failure on this side, such as getting credentials.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }
}
