// Replaces the object storage SDK: a request on one object of a bucket.
package com.tencent.cos.xml.model;

import com.tencent.cos.xml.listener.CosXmlProgressListener;

public abstract class CosXmlRequest {
    public final String bucket;
    public final String cosPath;
    public final String localPath;
    private CosXmlProgressListener progressListener;

    protected CosXmlRequest(String bucket, String cosPath, String localPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.localPath = localPath;
    }

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public CosXmlProgressListener getProgressListener() {
        return progressListener;
    }
}
