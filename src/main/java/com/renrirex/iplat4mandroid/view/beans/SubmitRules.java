/*
 * Pairs an opTypeCode with its display name opTypeCName; MessageType keeps a list of these in
 * lsSubmitRules.
 */
package com.renrirex.iplat4mandroid.view.beans;

import java.io.Serializable;

public class SubmitRules implements Serializable {
    private String opTypeCode;
    private String opTypeCName;

    public String getOpTypeCode() {
        return opTypeCode;
    }

    public void setOpTypeCode(String opTypeCode) {
        this.opTypeCode = opTypeCode;
    }

    public String getOpTypeCName() {
        return opTypeCName;
    }

    public void setOpTypeCName(String opTypeCName) {
        this.opTypeCName = opTypeCName;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, for example
        // SubmitRules{opTypeCode='A', opTypeCName='null'}.
        return "SubmitRules{" +
                "opTypeCode='" + opTypeCode + '\'' +
                ", opTypeCName='" + opTypeCName + '\'' +
                '}';
    }
}
