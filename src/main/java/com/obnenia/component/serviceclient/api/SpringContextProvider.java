package com.obnenia.component.serviceclient.api;

import org.springframework.context.ApplicationContext;

/**
 * 獲取spring context
 *  use it to implement ApplicationContextAware interface
 */
public interface SpringContextProvider {

    /**
     * Implementations return the context Spring hands over through setApplicationContext.
     */
    ApplicationContext getApplicatioSpringContext();

}
