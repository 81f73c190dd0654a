/*
 * Serializable bag of field-name-to-string-value pairs. It starts as an empty HashMap, and the
 * setter replaces the map reference wholesale.
 */
package com.renrirex.iplat4mandroid.view.beans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ForeignAffairs implements Serializable {

    private Map<String, String> fieldValueList = new HashMap<String, String>();

    /**
     * Returns the live map, so a caller's puts change this object.
     */
    public Map<String, String> getFieldValueList() {
        return fieldValueList;
    }

    public void setFieldValueList(Map<String, String> fieldValueList) {
        this.fieldValueList = fieldValueList;
    }
}
