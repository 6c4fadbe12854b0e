package com.drarenor.app.serviceclient.rpc.protocol;

/**
 * 定制的http客户端访问协议
 * 
 *     如dwapp:// 自定义的通讯协议，通过digiwin app client.
 * 
 */
public final class DWSchemes {

	/**
	 * 使用scheme为dwapp来标识本APP的服务调用
	 */
	public static String SCHEME_DRARENOR_APP = "dwapp";
	
	//租户网关访问
	public static String SCHEME_TENANT_GATEWAY = "dwgw";
	
	//外部系统访问，即eai
	public static String SCHEME_EAI = "dweai";
}
