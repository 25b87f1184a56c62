/*
 * The setEnvironment override copies the Environment into a static field, so code without
 * injection can read properties through the static getProperty methods. All instances share that
 * one field.
 */
package kz.mellavia.util;

import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Resolves placeholders like Spring Boot's own configurer and keeps the Environment for static
 * lookups. As a BeanFactoryPostProcessor it is set up before any ordinary bean is created.
 */
@Component
public class PropertyConfigurer extends PropertySourcesPlaceholderConfigurer {
    private static Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        super.setEnvironment(environment);
        PropertyConfigurer.environment = environment;
    }

    /**
     * Until Spring calls setEnvironment the field is null and both lookups throw
     * NullPointerException. An unknown key gives null here and defaultValue in the overload.
     */
    public static String getProperty(String key) {
        return environment.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
        return environment.getProperty(key, defaultValue);
    }
}
