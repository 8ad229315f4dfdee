/*
 * Login relationships carrying a list of UserVouchersItemBean vouchers.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class LoginRelationshipsBean extends RelationshipsBean {

    public List<UserVouchersItemBean> vouchers;

}
