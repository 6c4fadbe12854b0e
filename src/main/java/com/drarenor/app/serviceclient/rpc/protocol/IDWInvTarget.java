package com.drarenor.app.serviceclient.rpc.protocol;

import java.net.URI;

/**
 * 构造dwapp调用目标 <BR/>
 * 
 *     dwapp url根据url的scheme获取standard 或expanded类型
 * 【建议】:
 * 		1. drarenor app化应用通过digiwin-appId来唯一识别
 * 		2. scheme为http,https的，也可以通过接口途径访问
 * 
 */
public interface IDWInvTarget {
	
	/**
	 * @return 调用目标的URI
	 */
	URI getURI();
	
	/**
	 * @return  GET,POST,PUT,DELETE
	 */
	String getAction();
}
