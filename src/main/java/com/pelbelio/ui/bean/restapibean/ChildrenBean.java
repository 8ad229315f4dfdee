/*
 * Wraps a list of ChildrenItemBean id and name pairs.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class ChildrenBean implements Serializable {

    public List<ChildrenItemBean> children;

}
