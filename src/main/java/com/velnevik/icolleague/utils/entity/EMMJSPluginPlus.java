/*
 * Serializable holder for one map from string arrays to arbitrary values; because Java arrays hash
 * and compare by identity, a lookup only finds an entry when given the same array instance used as
 * its key.
 */
package com.velnevik.icolleague.utils.entity;

import java.io.Serializable;
import java.util.Map;

public class EMMJSPluginPlus implements Serializable {
    private Map<String[], Object> jsPluginMap;

    public void setJsPluginMap(Map<String[], Object> jsPluginMap) {
        this.jsPluginMap = jsPluginMap;
    }

    public Map<String[], Object> getJsPluginMap() {
        return jsPluginMap;
    }

}
