/*
 * Shared settings used across the app: the client protocol version, local database and storage
 * names, server endpoints, and runtime toggles that other utilities read.
 */
package com.pelbelio.utils;

/**
 * 全局常量类
 */
public class Constants {

	//静态代码常量
	public static final String CP_VER = "2.0";     //客户端版本号(ClientProtocol version):V2.0
	public static final String REGION_DB_NAME = "region.db";   //地域信息SQLite
	public static final String STORAGE_PATH = "/Pelbelio";  //缓存文件路径

	public static final String PIC_UPLOAD_URL = "http://app.shop.example/upload";

	public static final String HOST_URL = "http://app.shop.example/";
	
	public static final String BASE_URL = "http://labs.shop.example:8001" ;
	public static final String SOLR_URL = "http://labs.shop.example:8983/solr/collection1/select?";
	

	/**
	 * These are String.format templates. The first two take one argument each, and
	 * IMAGE_TEXT_DETAILS_URL takes three.
	 */
	public static final String MESSAGE_QUERY_URL =  HOST_URL + "message/index/%s" ; 	/** 消息查询地址 userid——MESSAGE_QUERY_URL **/
	public static final String SIZE_QUERY_URL = HOST_URL + "size/index/%s";		/** 尺码查询 **/
	
	public static final String IMAGE_TEXT_DETAILS_URL = HOST_URL + "desc/%s/%s/%s" ; /**图文详情URL**/

	//测试类常量开关
	public static boolean TEST_DATA_TOGGLE = false;
	/**
	 * The toggles are not final, so code can change them at runtime. LogPrinter checks
	 * OUTPUT_LOG_TOGGLE on every call.
	 */
	public static boolean DATA_ENCRYPT_TOGGLE = true;
	public static boolean OUTPUT_LOG_TOGGLE = true;

}
