package com.pelbelio.ui.bean;

/**
 * 机票列表实体
 * 
 */
public class AirTicketListBean {
}
