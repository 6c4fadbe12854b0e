// Stand-in for the part of the DAP host that registers the beans this library fetches by name.
package com.drarenor.app.module.spring;

import com.obnenia.component.serviceclient.api.ServiceClientConfigProvider;
import com.obnenia.component.serviceclient.api.ServiceClientErrorResultProvider;
import com.obnenia.component.serviceclient.api.ServiceClientRequestContextProvider;
import com.obnenia.component.serviceclient.api.ServiceClientServiceProvider;
import com.obnenia.component.serviceclient.api.ServiceClientSpringContextProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DWHostConfiguration {

    @Bean
    public static SpringContextUtils springContextUtils() {
        return new SpringContextUtils();
    }

    @Bean(name = ServiceClientRequestContextProvider.BEAN_NAME)
    public DWRequestContextProvider serviceClientRequestContextProvider() {
        return new DWRequestContextProvider();
    }

    @Bean(name = ServiceClientServiceProvider.BEAN_NAME)
    public DWServiceProvider serviceClientServiceProvider() {
        return new DWServiceProvider();
    }

    @Bean(name = ServiceClientConfigProvider.BEAN_NAME)
    public DWConfigProvider serviceClientConfigProvider() {
        return new DWConfigProvider();
    }

    @Bean(name = ServiceClientErrorResultProvider.BEAN_NAME)
    public DWErrorResultProvider serviceClientErrorResultProvider() {
        return new DWErrorResultProvider();
    }

    @Bean(name = ServiceClientSpringContextProvider.BEAN_NAME)
    public DWSpringContextProvider serviceClientSpringContextProvider() {
        return new DWSpringContextProvider();
    }
}
