/*
 * Checks how DWQueueClientProvider builds the SaaS and tenant queue clients from the properties
 * given to DWQueueConfiguration. A single test method walks the whole sequence, because the
 * clients are built once per JVM: first no properties, then blank fields, then valid ones. Once a
 * client is built, assertSame confirms that later calls return the same instance.
 */
package com.drarenor.app.persistconn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.app.TestHost;
import com.drarenor.app.serviceclient.SaasAdminServiceClient;
import com.drarenor.app.serviceclient.exception.OperationException;
import com.drarenor.processor.enums.KeyStoreEnum;
import com.drarenor.queue.saas.SaasClient;
import com.drarenor.queue.tenant.TenantClient;

import org.junit.jupiter.api.Test;

/**
 * The clients are built once per JVM, so this one test walks from refused settings to built
 * clients.
 */
class DWQueueClientProviderTest {

    /**
     * Builds a complete property set with TLS on for both sides; callers vary only the two retry
     * values.
     */
    private static DWQueueProperties properties(int retryTimes, int retryIntervalSec) {
        DWQueueProperties properties = new DWQueueProperties();
        properties.setSaasRabbitmqHost("queue.example.cn");
        properties.setSaasProcessorHost("processor.example.cn");
        properties.setSaasRabbitmqUsername("user");
        properties.setSaasRabbitmqPassword("password");
        properties.setQueueSaasTlsOn(true);
        properties.setTenantProcessorHost("processor.example.com");
        properties.setTenantTlsOn(true);
        properties.setRetryTimes(retryTimes);
        properties.setRetryIntervalSec(retryIntervalSec);
        return properties;
    }

    @Test
    void refusesBlankSettingsThenBuildsEachClientOnceFromTheProperties() throws Exception {
        TestHost.start();
        // Expects a RuntimeException before setProperties has been called in this method; the
        // third argument only labels the assertion.
        assertThrows(RuntimeException.class, DWQueueClientProvider::getSaasClient, "properties not set");

        DWQueueProperties incomplete = properties(3, 0);
        // A whitespace-only password and an empty tenant host each stop the matching client from
        // building, and each error message names its side.
        incomplete.setSaasRabbitmqPassword(" ");
        incomplete.setTenantProcessorHost("");
        DWQueueConfiguration.setProperties(incomplete);
        Exception saas = assertThrows(Exception.class, DWQueueClientProvider::getSaasClient);
        assertTrue(saas.getMessage().contains("長連接Saas設定異常"));
        Exception tenant = assertThrows(Exception.class, DWQueueClientProvider::getTenantClient);
        assertTrue(tenant.getMessage().contains("長連接Tenant設定異常"));
        // a query whose client can't be built fails as OperationException
        assertThrows(OperationException.class, () -> new SaasAdminServiceClient().queryRegisterUnderTenantId("t1"));

        // retry interval 0: the SaaS client is built without retry
        DWQueueConfiguration.setProperties(properties(3, 0));
        // Expects that retryIntervalSec 0 leaves the SaaS client with 0 retry times, even though
        // retryTimes is 3.
        new DWQueueConfiguration().queueRetrySetting();
        SaasClient saasClient = DWQueueClientProvider.getSaasClient();
        assertEquals("queue.example.cn", saasClient.getHost());
        assertEquals(0, saasClient.getRetryTimes());
        assertEquals(KeyStoreEnum.ALIYUN, saasClient.getKeyStore());
        assertSame(saasClient, DWQueueClientProvider.getSaasClient());

        // both retry values above zero: the tenant client is built with them
        DWQueueConfiguration.setProperties(properties(3, 5));
        // The SaaS client already exists from the step above, so these values only reach the
        // tenant client, which was never built because its earlier attempt failed.
        new DWQueueConfiguration().queueRetrySetting();
        TenantClient tenantClient = DWQueueClientProvider.getTenantClient();
        assertEquals("processor.example.com", tenantClient.getHost());
        assertEquals(3, tenantClient.getRetryTimes());
        assertEquals(KeyStoreEnum.AZURE, tenantClient.getKeyStore());
        assertSame(tenantClient, DWQueueClientProvider.getTenantClient());
    }
}
