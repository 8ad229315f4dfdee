/*
 * Adds no behaviour of its own; everything comes from BaseActivity.
 */
package com.pelbelio.ui.activity;

public class AirLinsActiivty extends BaseActivity {

}
