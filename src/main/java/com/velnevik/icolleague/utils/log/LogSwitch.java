package com.velnevik.icolleague.utils.log;

/**
 * 保存日志总开关级别
 *
 */
public enum LogSwitch {

    /**
     * Only OPEN lets LogUtil.saveLog print or write, so CLOSE or null drops the message.
     */
    OPEN, //打开
    CLOSE //关闭
}
