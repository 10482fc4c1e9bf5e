package org.teldetix.video.facade;

/**
 * How the app starts the player SDK. The app sets it through the Builder: two numeric ids of
 * the app, its platform code, the ad player id, one more numeric mode and a switch; the SDK keeps
 * them as given.
 */
public class IQPlayerInitConfig {
    public final int appId;
    public final String platformCode;
    public final int agentType;
    public final int mode;
    public final String cupidPlayerId;
    public final boolean enabled;

    private IQPlayerInitConfig(Builder builder) {
        this.appId = builder.appId;
        this.platformCode = builder.platformCode;
        this.agentType = builder.agentType;
        this.mode = builder.mode;
        this.cupidPlayerId = builder.cupidPlayerId;
        this.enabled = builder.enabled;
    }

    public static class Builder {
        private int appId;
        private String platformCode = "";
        private int agentType;
        private int mode;
        private String cupidPlayerId = "";
        private boolean enabled;

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
            return this;
        }

        public Builder setAgentType(int agentType) {
            this.agentType = agentType;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setCupidPlayerId(String cupidPlayerId) {
            this.cupidPlayerId = cupidPlayerId;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public IQPlayerInitConfig build() {
            return new IQPlayerInitConfig(this);
        }
    }
}
