package com.pelbelio.ui.bean;

import java.io.Serializable;

/**
 * 基础结果对象
 * 
 */
public class BaseResultBean implements Serializable {

	/**
	 * 防止序列化id
	 */
	private static final long serialVersionUID = 1L;

}
