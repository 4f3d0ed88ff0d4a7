// Replaces the object storage SDK: a failure that the storage answers, such as a missing object.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
