package com.hp.systinet.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Stand-in for the host server's static access to its Spring context, which is fed to it as a bean.
 */
public class BeanFactoryHelper implements ApplicationContextAware {

    private static ApplicationContext context;

    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static Object getBean(Class<?> type) {
        return context.getBean(type);
    }
}
