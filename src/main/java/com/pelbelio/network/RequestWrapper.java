/*
 * Carries one request to RestApiDataRequestTask. It holds the request data, the URL, the HTTP
 * action code and the operation name, which picks both how the request is sent and how the reply
 * is parsed. It also holds the classes the reply is parsed into.
 */
package com.pelbelio.network;

import com.pelbelio.ui.bean.BaseResultBean;
import com.pelbelio.ui.bean.restapibean.AttributesRestApiBean;
import com.pelbelio.ui.bean.restapibean.RelationshipsBean;

public class RequestWrapper {
    public String url;
    public String operation;
    public BaseReqData mReqData;
    public Class<? extends BaseResultBean> mResultBeanClass;
    public Class<? extends AttributesRestApiBean> attributesRestApiBean;
    public Class<? extends RelationshipsBean> relationshipsBean;
    public int action;
    public String solrcontent;

    /**
     * Copies operation out of reqData, so reqData must not be null. url stays null and action
     * stays 0, so networkTask's action switch matches none of its cases.
     */
    public RequestWrapper(BaseReqData reqData, Class<? extends BaseResultBean> resultBeanClass) {
        this.mResultBeanClass = resultBeanClass;
        this.mReqData = reqData;
        this.operation = mReqData.operation;
    }

    /**
     * Sets url and action, which networkTask needs in order to send anything. The operation is
     * passed in separately rather than read from reqData.
     */
    public RequestWrapper(BaseReqData reqData, Class<? extends AttributesRestApiBean> attributesRestApiBean, String url, int action, String operation, Class<? extends RelationshipsBean> relationshipsBean) {
        this.attributesRestApiBean = attributesRestApiBean;
        this.mReqData = reqData;
        this.operation = operation;
        this.url = url;
        this.action = action;
        this.relationshipsBean = relationshipsBean;
    }

    public RequestWrapper(BaseReqData reqData, Class<? extends BaseResultBean> resultBeanClass, String solrcontent) {
        this.mResultBeanClass = resultBeanClass;
        this.mReqData = reqData;
        this.operation = mReqData.operation;
        this.solrcontent = solrcontent;
    }
}
