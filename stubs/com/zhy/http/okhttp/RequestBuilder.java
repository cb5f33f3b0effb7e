/* Stand-in for okhttputils: a GET with query parameters or a POST with form parameters. */
package com.zhy.http.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestBuilder {
    private final boolean mPost;
    private String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    RequestBuilder(boolean post) {
        mPost = post;
    }

    public RequestBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public RequestBuilder addParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if (mPost) {
                form.add(param.getKey(), param.getValue());
            } else {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if (mPost) {
            request.post(form.build());
        }
        return new RequestCall(request.build());
    }
}
