/*
 * Keeps one gateway name and one AP name in static fields shared by the whole process; both start
 * as empty strings until a setter replaces them.
 */
package com.drarenor.app.persistconn;

/**
 * 從 AP-Conn 取得 AP 基礎資料
 */
public class ApInfoProvider {

	private static String gatewayName = "";
	private static String apName = "";
	
	public static String getGatewayName() {
		return gatewayName;
	}
	
	public static void setGatewayName(String gatewayName) {
		ApInfoProvider.gatewayName = gatewayName;
	}
	
	public static String getApName() {
		return apName;
	}
	
	public static void setApName(String apName) {
		ApInfoProvider.apName = apName;
	}
}
