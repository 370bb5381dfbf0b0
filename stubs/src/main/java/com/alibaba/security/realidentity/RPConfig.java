// Stand-in for the Alibaba real-identity (face verification) SDK, which no registry serves: start options.
package com.alibaba.security.realidentity;

public class RPConfig {
    private final boolean useWindVane;

    private RPConfig(boolean useWindVane) {
        this.useWindVane = useWindVane;
    }

    public static class Builder {
        private boolean useWindVane = true;

        public Builder setUseWindVane(boolean useWindVane) {
            this.useWindVane = useWindVane;
            return this;
        }

        public RPConfig build() {
            return new RPConfig(useWindVane);
        }
    }
}
