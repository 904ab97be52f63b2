// Plain stand-in for the host's connector: marks the methods the host calls at a connector phase.
package com.mathworks.matlabserver.connector.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConnectorLifecycle {
    Phase value();

    enum Phase {
        CONNECTOR_STARTED
    }
}
