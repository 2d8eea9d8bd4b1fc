package com.bs.health.baoShouApi.listener;

import com.bs.health.baoShouApi.utils.ResultVO;

/**
 * TODO 对Api服务器的请求结果的回调处理
 */
public interface BaoShouRequestListener {
    /**
     * 请求结果回调接口
     * @param ResultVO 返回结果
     */
    public void complete(ResultVO ResultVO);

    /**
     * Called instead of complete whenever the request or the parsing of its reply throws, or the
     * reply is empty.
     */
    public void BaoShouException(Exception e);
}
