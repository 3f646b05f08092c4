package com.drateno.http.manager;

import com.drateno.net.rest.Response;

/**
 * <p>响应结果监听。</p>
 * */
public interface HttpListener<T> {

    /**
     * <p>响应成功。</p>
     * */
    void onSucceed(Response<T> response);

    /**
     * <p>响应失败。</p>
     * */
    void onFailed(Response<T> response);

}
