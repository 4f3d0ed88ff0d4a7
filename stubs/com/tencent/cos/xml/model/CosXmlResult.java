// Replaces the object storage SDK: what a request that succeeded gives back.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
