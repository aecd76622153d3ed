// Stand-in for the private library com.brinozo.vnCommon's OkHttpUtils: the get()/post() request
// builders, handing on to okhttp3. get() params go in the query, post() params are form fields.
package com.brinozo.vnCommon.okHttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    static final OkHttpClient client = new OkHttpClient();

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    public static class Builder {
        final boolean post;
        String url;
        final Map<String, String> params = new LinkedHashMap<>();

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }
}
