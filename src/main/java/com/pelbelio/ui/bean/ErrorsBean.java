/*
 * Result carrying a list of error detail entries.
 */
package com.pelbelio.ui.bean;

import com.pelbelio.ui.bean.restapibean.ErroDetailRestApiBean;

import java.util.List;

public class ErrorsBean extends BaseResultBean {

	public List<ErroDetailRestApiBean> errors;

}
