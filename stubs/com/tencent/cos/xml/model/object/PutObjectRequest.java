// Replaces the object storage SDK: an upload of a local file to an object.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class PutObjectRequest extends CosXmlRequest {
    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        super(bucket, cosPath, srcPath);
    }
}
