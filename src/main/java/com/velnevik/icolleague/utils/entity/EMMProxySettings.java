/*
 * Serializable pair of a class name and a map of named parameters, read and written through plain
 * getters and setters; both stay null until set and are stored exactly as passed.
 */
package com.velnevik.icolleague.utils.entity;

import java.io.Serializable;
import java.util.Map;

public class EMMProxySettings implements Serializable {
    /**
     * Fixed serial version, so serialized instances stay readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 3370819844012849509L;

    private Map<String, Object> proxyParamsMap;
    private String className;

    public void setProxyParamsMap(Map<String, Object> proxyParamsMap) {
        this.proxyParamsMap = proxyParamsMap;
    }

    public Map<String, Object> getProxyParamsMap() {
        return proxyParamsMap;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
