/*
 * Gives each subclass a toJson that serialises its runtime class, including the subclass's own
 * fields.
 */
package com.renrirex.iplat4mandroid.core.uitls.aop.bean;

import com.google.gson.Gson;

public class GsonBaseBean {


    /**
     * 转换为json
     */
    public String toJson() {
        Gson gson2 = new Gson();
        return gson2.toJson(this, this.getClass());
    }
}
