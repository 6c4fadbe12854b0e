package com.drarenor.example;

import com.drarenor.app.module.spring.DWHostConfiguration;
import com.drarenor.app.module.spring.DWRequestContextProvider;
import com.drarenor.app.module.spring.DWServiceProvider;
import com.drarenor.app.persistconn.DWQueueConfiguration;
import com.drarenor.app.persistconn.DWQueueProperties;
import com.drarenor.app.persistconn.DWResourcePojo;
import com.drarenor.app.persistconn.SimpleReceiver;
import com.drarenor.app.persistconn.client.InvokeTenantDapService;
import com.drarenor.app.persistconn.client.Register;
import com.drarenor.app.serviceclient.SaasAdminServiceClient;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Calls a service of a tenant's gateway through the persistent-connection queue, as a DAP
 * application does; the gateway is this process, with a SimpleReceiver.
 */
public class QueueExample {

    public static void main(String[] args) throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(DWHostConfiguration.class)) {
            // the local service that the gateway runs
            DWServiceProvider services = context.getBean(DWServiceProvider.class);
            services.register("demo", "greeting", "hello", argument -> "Hello, " + ((Map<?, ?>) argument).get("name") + "!");

            DWQueueProperties properties = new DWQueueProperties();
            properties.setSaasRabbitmqHost("queue.example.com");
            properties.setSaasProcessorHost("processor.example.com");
            properties.setSaasRabbitmqUsername("demo");
            properties.setSaasRabbitmqPassword("demo-password");
            properties.setTenantProcessorHost("processor.example.com");
            DWQueueConfiguration.setProperties(properties);
            new DWQueueConfiguration().queueRetrySetting();

            // the tenant's gateway registers itself; the auth key names the tenant
            String gatewayId = new Register("gateway-1", "demo-ap", "tenant-1", new SimpleReceiver()).invoke();

            // the request that calls it runs for that tenant
            context.getBean(DWRequestContextProvider.class).setProfile(Map.of("tenantId", "tenant-1"));
            DWResourcePojo pojo = new DWResourcePojo("demo-ap", "demo", "greeting", "hello", Map.of("name", "Ada"));
            String answer = new InvokeTenantDapService(gatewayId, pojo, 30, TimeUnit.SECONDS).invoke();

            System.out.println("answer: " + answer);
            System.out.println("registrations: " + new SaasAdminServiceClient().queryRegister("tenant-1", "demo-ap"));
        }
    }
}
