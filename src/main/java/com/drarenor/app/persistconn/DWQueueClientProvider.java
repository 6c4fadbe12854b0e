/*
 * Lazily builds a single SaasClient and a single TenantClient from the properties held by
 * DWQueueConfiguration and caches each in a volatile static field. Each getter uses double-checked
 * locking, so concurrent first calls create only one client. The retry values are read only while
 * a client is being built, so setRetryTimes and setRetryIntervalSec must run before the first get
 * call; later changes do not reach a client that already exists. If building throws, the field
 * stays null and the next call tries again.
 */
package com.drarenor.app.persistconn;

import com.drarenor.processor.enums.KeyStoreEnum;
import com.drarenor.queue.saas.SaasClient;
import com.drarenor.queue.tenant.TenantClient;

import org.apache.commons.lang3.StringUtils;

public class DWQueueClientProvider {

	private static volatile SaasClient saasClient = null;
	private static volatile TenantClient tenantClient = null;

	/**
	 * -1 marks "not set". Both this and retryIntervalSec must be above zero for the init overloads
	 * that take retry arguments to be chosen.
	 */
	private static int retryTimes = -1;
	private static long retryIntervalSec = -1L;

	public static SaasClient getSaasClient() throws Exception {
		if (DWQueueClientProvider.saasClient == null) {
			// The lock is the SaasClient class monitor, not a private object. Any other code that
			// synchronizes on SaasClient.class contends with this block.
			synchronized (SaasClient.class) {
				if (DWQueueClientProvider.saasClient == null) {
					DWQueueProperties properties = DWQueueConfiguration.getProperties();
					String host = properties.getSaasRabbitmqHost();
					String processorHost = properties.getSaasProcessorHost();
					int amqpPort = properties.getSaasRabbitmqAmqpPort();
					int httpPort = properties.getSaasRabbitmqHttpPort();
					String username = properties.getSaasRabbitmqUsername();
					String password = properties.getSaasRabbitmqPassword();
					boolean saasStandbyOn = properties.isSaasStandbyOn();

					// Runs after the getters and before init. A blank host, processor host,
					// username or password throws here, so no client is created and the field
					// stays null.
					properties.validate();

					SaasClient.Protocol protocol = SaasClient.Protocol.HTTP;
					if (properties.isSaasRabbitmqIsHttps()) {
						protocol = SaasClient.Protocol.HTTPS;
					}

					// For example, retryTimes 3 with retryIntervalSec 0 fails this check and takes
					// the overload without retry arguments.
					if (retryTimes > 0 && retryIntervalSec > 0) {
						DWQueueClientProvider.saasClient = SaasClient.init(protocol, processorHost, host, amqpPort,
								httpPort, username, password, retryTimes, retryIntervalSec, saasStandbyOn);
					} else {
						DWQueueClientProvider.saasClient = SaasClient.init(protocol, processorHost, host, amqpPort,
								httpPort, username, password, saasStandbyOn);
					}

					// The host suffix picks the keystore, compared in lower case: "mq.example.CN"
					// opens ALIYUN and "mq.example.com" opens AZURE. A host with any other suffix
					// gets no openSSL call, even when the flag is on.
					if (properties.isQueueSaasTlsOn()) {
						if (host.toLowerCase().endsWith(".cn")) DWQueueClientProvider.saasClient.openSSL(KeyStoreEnum.ALIYUN);
						if (host.toLowerCase().endsWith(".com")) DWQueueClientProvider.saasClient.openSSL(KeyStoreEnum.AZURE);
					}
				}
			}
		}

		return DWQueueClientProvider.saasClient;
	}

	public static TenantClient getTenantClient() throws Exception {
		if (DWQueueClientProvider.tenantClient == null) {
			DWQueueProperties properties = DWQueueConfiguration.getProperties();
			String host = properties.getTenantProcessorHost();
			boolean tenantStandbyOn = properties.isTenantStandbyOn();

			// The blank-host check runs before the lock and before init. It throws without
			// touching the field, so later calls repeat the check.
			if(StringUtils.isBlank(host)) throw new Exception("長連接Tenant設定異常(host)");

			synchronized (TenantClient.class) {
				if (DWQueueClientProvider.tenantClient == null) {
					if (retryTimes > 0 && retryIntervalSec > 0) {
						DWQueueClientProvider.tenantClient = TenantClient.init(host, retryTimes, retryIntervalSec,
								tenantStandbyOn);
					} else {
						DWQueueClientProvider.tenantClient = TenantClient.init(host, tenantStandbyOn);
					}

					if (properties.isTenantTlsOn()) {
						if (host.toLowerCase().endsWith(".cn")) DWQueueClientProvider.tenantClient.openSSL(KeyStoreEnum.ALIYUN);
						if (host.toLowerCase().endsWith(".com")) DWQueueClientProvider.tenantClient.openSSL(KeyStoreEnum.AZURE);
					}
				}
			}
		}

		return DWQueueClientProvider.tenantClient;
	}

	public static void setRetryTimes(int retryTimes) {
		DWQueueClientProvider.retryTimes = retryTimes;
	}

	/**
	 * The int argument is widened into the long field.
	 */
	public static void setRetryIntervalSec(int retryIntervalSec) {
		DWQueueClientProvider.retryIntervalSec = retryIntervalSec;
	}

}
