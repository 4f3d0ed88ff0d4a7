// Replaces the object storage SDK: a service's settings. The local store has no connection, so
// the https and debug settings change nothing.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    final String appid;
    final String region;

    private CosXmlServiceConfig(String appid, String region) {
        this.appid = appid;
        this.region = region;
    }

    public static class Builder {
        private String appid;
        private String region;

        public Builder isHttps(boolean https) {
            return this;
        }

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(appid, region);
        }
    }
}
