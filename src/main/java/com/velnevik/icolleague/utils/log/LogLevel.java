package com.velnevik.icolleague.utils.log;

/**
 * The lowercased names become log file prefixes, e.g. INFO writes to info_<date>.log. printICLog
 * sends anything other than DEBUG, INFO or WARN to the error output.
 */
public enum LogLevel {

    DEBUG,//调试
    INFO,//信息
    WARN,//警告
    ERROR//错误

}
