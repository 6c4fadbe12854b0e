// Stand-in for the DAP host's Spring context provider (the host framework hands this bean to the library).
package com.drarenor.app.module.spring;

import com.obnenia.component.serviceclient.api.ServiceClientSpringContextProvider;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DWSpringContextProvider implements ServiceClientSpringContextProvider, ApplicationContextAware {

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public ApplicationContext getApplicatioSpringContext() {
        return applicationContext;
    }
}
