/*
 * Contract for a bean, named by BEAN_NAME, that hands out the Spring ApplicationContext.
 */
package com.obnenia.component.serviceclient.api;

import org.springframework.context.ApplicationContext;

public interface ServiceClientSpringContextProvider {

    public static final String BEAN_NAME = "serviceClientSpringContextProvider";

    public ApplicationContext getApplicatioSpringContext();
}
