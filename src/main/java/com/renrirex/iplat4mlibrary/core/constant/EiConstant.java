/*
 * Collects the string keys, block names, status codes and paging and format defaults used when
 * building and reading EiInfo calls. The fields marked final are compile-time constants that are
 * copied into callers. The rest are plain static fields, so any code can reassign them at runtime,
 * and every later reader sees the new value.
 */
package com.renrirex.iplat4mlibrary.core.constant;

public class EiConstant {
    public static String methodName             = "methodName";
    public static String packageName            = "packageName";
    public static String serviceName            = "serviceName";
    public static final String EF_FORM_ENAME    = "efFormEname";
    public static String EF_CUR_FORM_ENAME      = "efCurFormEname";
    public static final String EF_FORM_CNAME    = "efFormCname";
    public static final String EF_FORM_POPUP    = "efFormPopup";
    public static String SEARCHNAME             = "iplat4jSName";
    public static String sqlName                = "sqlName";
    public static String ei                     = "ei";
    public static String eiStr                  = "eiinfo";
    public static String requestURL             = "reqUrl";
    public static String methodParamObj         = "mothodParamObj";
    public static String queryBlock             = "inqu_status";
    public static String queryConditionBlock    = "inqu_dy";
    public static String queryOrderBlock        = "inqu_dy_orderby";
    public static String isCountFlag            = "showCount";
    public static String limitStr               = "limit";
    public static String offsetStr              = "offset";
    public static String orderByStr             = "orderBy";
    public static String countStr               = "count";
    public static String propertyStr            = "property";
    public static String status                 = "status";
    /**
     * Values compared against the entry under the status key: 1 for success, -1 for failure.
     */
    public static final int STATUS_SUCCESS      = 1;
    public static final int STATUS_FAILURE      = -1;
    /**
     * With these defaults a query asks for offset 0 and limit 10, giving rows 1 to 10; offset 10
     * would give rows 11 to 20.
     */
    public static int defaultLimit              = 10;
    public static int defaultOffset             = 0;
    public static String defaultMethodName      = "initLoad";
    public static String anonymous              = "anonymous";
    public static String EF_FORM_LOAD_PATH      = "efFormLoadPath";
    public static String renderStr              = "render";
    public static String eaiMessageBody         = "messageBody";
    public static String eaiMessageCode         = "messageCode";
    public static String eaiResultCode          = "resultCode";
    public static String eaiMappingInfo         = "mappingInfo";
    public static String resultBlock            = "result";
    public static String separator              = "-";
    public static String reportPlaceholder      = "#";
    public static String reportName             = "name";
    public static String reportUserName         = "username";
    public static String reportPassWord         = "password";
    public static final String CARRIAGE_RETURN_IDENTIFIER = "¶¶";   //数据回车标识符

    public static String COLUMN_TOTAL_SUM = "columnTotalSum"; //列汇总
    public static String COLUMN_TYPE_NUMBER = "N";  //数值列
    public static String COLUMN_TYPE_CHAR = "C";    //字符列

    /**
     * Uses Java date-pattern letters: a four-digit year, a two-digit month (MM, where lowercase mm
     * would mean minutes) and a two-digit day, joined by hyphens.
     */
    public static final String DEFAULT_DATEFORMAT = "yyyy-MM-dd"; //时间默认格式
}
