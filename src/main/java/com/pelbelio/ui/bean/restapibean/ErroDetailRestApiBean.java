/*
 * Adds a detail string to BaseResultBean for one entry of BaseRestApiResultBean.errors.
 */
package com.pelbelio.ui.bean.restapibean;

import com.pelbelio.ui.bean.BaseResultBean;

public class ErroDetailRestApiBean extends BaseResultBean {

    public String detail;
}
