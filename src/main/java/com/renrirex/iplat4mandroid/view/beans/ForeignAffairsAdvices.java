/*
 * Holds one advice entry as six strings: flowType with its display name flowTypeName, opera, the
 * advice text, advicetime and adviceRoleName. The bean has only getters and setters and parses
 * nothing.
 */
package com.renrirex.iplat4mandroid.view.beans;

public class ForeignAffairsAdvices {

    private String flowType;
    private String opera;
    private String flowTypeName;
    private String advice;
    /**
     * Kept as text, so any time format is whatever the setter received.
     */
    private String advicetime;
    private String adviceRoleName;

    public String getFlowTypeName() {
        return flowTypeName;
    }

    public void setFlowTypeName(String flowTypeName) {
        this.flowTypeName = flowTypeName;
    }

    public String getOpera() {
        return opera;
    }

    public void setOpera(String opera) {
        this.opera = opera;
    }

    public String getAdvicetime() {
        return advicetime;
    }

    public void setAdvicetime(String advicetime) {
        this.advicetime = advicetime;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getAdviceRoleName() {
        return adviceRoleName;
    }

    public void setAdviceRoleName(String adviceRoleName) {
        this.adviceRoleName = adviceRoleName;
    }
}
