package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

// relationships属性
public class RelationshipsBean implements Serializable{
}
