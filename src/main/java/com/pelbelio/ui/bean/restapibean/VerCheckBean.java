/*
 * Serializable holder for a list of VerCheckItemBean entries under the key data.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class VerCheckBean implements Serializable {
	
	public List<VerCheckItemBean> data;

}
