package com.apm.applog;

/** Stand-in for the APM AppLog's endpoint configuration. */
public final class UriConfig {
    private UriConfig() {
    }

    /**
     * Drops both URIs the library's config keeps.
     */
    public static final class Builder {
        public Builder setRegisterUri(String uri) {
            return this;
        }

        public Builder setSendUris(String[] uris) {
            return this;
        }

        public UriConfig build() {
            return new UriConfig();
        }
    }
}
