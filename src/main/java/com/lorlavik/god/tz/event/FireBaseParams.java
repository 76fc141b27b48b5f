/*
 * Builder collects string pairs into a Bundle, and build wraps it for getBundleParams to return.
 */
package com.lorlavik.god.tz.event;

import android.os.Bundle;

public class FireBaseParams {
    private final Bundle mParams;

    private FireBaseParams(Builder builder) {
        // Shares the builder's Bundle rather than copying it, so later builder calls also change
        // the built object.
        mParams = builder.params;
    }

    public Bundle getBundleParams() {
        return mParams;
    }

    public static class Builder {

        private final Bundle params;

        public Builder() {
            this.params = new Bundle();
        }

        public Builder param1(String param_name1, String content) {
            params.putString(param_name1, content);
            return this;
        }

        /**
         * Same as param1; a repeated key overwrites the earlier value.
         */
        public Builder param2(String param_name2, String content) {
            params.putString(param_name2, content);
            return this;
        }

        public FireBaseParams build() {
            return new FireBaseParams(this);
        }
    }
}
