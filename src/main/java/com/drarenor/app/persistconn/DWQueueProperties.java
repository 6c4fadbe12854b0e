/*
 * Mutable settings bean for the SaaS and tenant queue connections, read by DWQueueClientProvider
 * when it builds its clients. The defaults leave retries off (-1), TLS, HTTPS and standby off, and
 * the ports at the standard RabbitMQ AMQP and management values. validate checks only the four
 * SaaS connection strings; tenant settings are checked by the caller.
 */
package com.drarenor.app.persistconn;

import org.apache.commons.lang3.StringUtils;

public class DWQueueProperties {

	/**
	 * Both retry fields default to -1, which makes DWQueueClientProvider use the init overloads
	 * without retry arguments.
	 */
	private int retryTimes = -1;
	private int retryIntervalSec = -1;
	private boolean saasRabbitmqIsHttps = false;
	private boolean queueSaasTlsOn = false;
	/**
	 * This is the only string field without a default, so it starts as null; validate treats null
	 * as blank.
	 */
	private String saasRabbitmqHost;
	/**
	 * 5672 and 15672 are the standard RabbitMQ AMQP and management-plugin ports.
	 */
	private int saasRabbitmqAmqpPort = 5672;
	private int saasRabbitmqHttpPort = 15672;
	/**
	 * The empty defaults for username, password and processor host all fail validate until they
	 * are set.
	 */
	private String saasRabbitmqUsername = "";
	private String saasRabbitmqPassword = "";
	private String saasProcessorHost = "";
	private boolean saasStandbyOn = false;
	/**
	 * validate does not check this field. getTenantClient throws on its own when it is blank.
	 */
	private String tenantProcessorHost = "";
	private boolean tenantTlsOn = false;
	private boolean tenantStandbyOn = false;

	/**
	 * 設定 queue 連線重試次數
	 * @return
	 */
	public int getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	/**
	 * 設定 queue 連線重試間隔 (秒)
	 * @return
	 */
	public int getRetryIntervalSec() {
		return retryIntervalSec;
	}

	public void setRetryIntervalSec(int retryIntervalSec) {
		this.retryIntervalSec = retryIntervalSec;
	}

	//是否使用https
	public boolean isSaasRabbitmqIsHttps() {
		return saasRabbitmqIsHttps;
	}

	public void setSaasRabbitmqIsHttps(boolean saasRabbitmqIsHttps) {
		this.saasRabbitmqIsHttps = saasRabbitmqIsHttps;
	}

	/**
	 * 设置queue是否启动TLS
	 */
	public boolean isQueueSaasTlsOn() {
		return queueSaasTlsOn;
	}

	public void setQueueSaasTlsOn(boolean queueSaasTlsOn) {
		this.queueSaasTlsOn = queueSaasTlsOn;
	}

	/**
	 * 設定 IoT RabbitMQ 連線 Host
	 * @return
	 */
	public String getSaasRabbitmqHost() {
		return saasRabbitmqHost;
	}
	public void setSaasRabbitmqHost(String saasRabbitmqHost) {
		this.saasRabbitmqHost = saasRabbitmqHost;
	}

	/**
	 * 設定 IoT RabbitMQ 連線 amqpPort 連接埠
	 * @return
	 */
	public int getSaasRabbitmqAmqpPort() {
		return saasRabbitmqAmqpPort;
	}
	public void setSaasRabbitmqAmqpPort(int saasRabbitmqAmqpPort) {
		this.saasRabbitmqAmqpPort = saasRabbitmqAmqpPort;
	}

	/**
	 * 設定 IoT RabbitMQ 連線 rabbitmq management plugin 連接埠
	 * @return
	 */
	public int getSaasRabbitmqHttpPort() {
		return saasRabbitmqHttpPort;
	}
	public void setSaasRabbitmqHttpPort(int saasRabbitmqHttpPort) {
		this.saasRabbitmqHttpPort = saasRabbitmqHttpPort;
	}

	/**
	 * 設定 IoT RabbitMQ 連線 使用者名稱
	 * @return
	 */
	public String getSaasRabbitmqUsername() {
		return saasRabbitmqUsername;
	}
	public void setSaasRabbitmqUsername(String saasRabbitmqUsername) {
		this.saasRabbitmqUsername = saasRabbitmqUsername;
	}

	/**
	 * 設定 IoT RabbitMQ 連線 連線密碼
	 * @return
	 */
	public String getSaasRabbitmqPassword() {
		return saasRabbitmqPassword;
	}
	public void setSaasRabbitmqPassword(String saasRabbitmqPassword) {
		this.saasRabbitmqPassword = saasRabbitmqPassword;
	}

	/**
	 * 設定 IoT RabbitMQ 連線 Processor Host
	 * @return
	 */
	public String getSaasProcessorHost() {
		return saasProcessorHost;
	}
	public void setSaasProcessorHost(String saasProcessorHost) {
		this.saasProcessorHost = saasProcessorHost;
	}

	/**
	 * 設定 IoT RabbitMQ 連線 Standby 機制
	 * @return
	 */
	public boolean isSaasStandbyOn() {
		return saasStandbyOn;
	}
	public void setSaasStandbyOn(boolean saasStandbyOn) {
		this.saasStandbyOn = saasStandbyOn;
	}

	/**
	 * 設定 長連接 開放式平台連線 Host
	 * @return
	 */
	public String getTenantProcessorHost() {
		return tenantProcessorHost;
	}
	public void setTenantProcessorHost(String tenantProcessorHost) {
		this.tenantProcessorHost = tenantProcessorHost;
	}

	/**
	 * 設定 queue 開放式平台是否啟動TLS
	 */
	public boolean isTenantTlsOn() {
		return tenantTlsOn;
	}

	public void setTenantTlsOn(boolean tenantTlsOn) {
		this.tenantTlsOn = tenantTlsOn;
	}

	/**
	 * 設定 開放式平台連線 Standby 機制
	 * @return
	 */
	public boolean isTenantStandbyOn() {
		return tenantStandbyOn;
	}
	public void setTenantStandbyOn(boolean tenantStandbyOn) {
		this.tenantStandbyOn = tenantStandbyOn;
	}

	/**
	 * 验证设置是否正确
	 * @throws Exception
	 */
	public void validate() throws Exception {
		// StringUtils.isBlank is true for null, "" and whitespace-only text. So "  " as a password
		// throws just as a missing one does. Ports and retry values are not checked.
		if(StringUtils.isBlank(saasRabbitmqHost)
				|| StringUtils.isBlank(saasProcessorHost)
				|| StringUtils.isBlank(saasRabbitmqUsername)
				|| StringUtils.isBlank(saasRabbitmqPassword)) {
			throw new Exception("長連接Saas設定異常(host, processorHost, username or password)");
		}
	}
}
