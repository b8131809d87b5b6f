package com.valratra.constant;

/**
 * 云配置信息
 */
public class Config {

    //测试环境
    public static final String CUSTOMER_SERVICE_ID_TEST = "CUSTOMER_SERVICE_ID_TEST_PLACEHOLDER";

    //发布环境
    public static final String CUSTOMER_SERVICE_ID_PRODUCTION = "CUSTOMER_SERVICE_ID_PRODUCTION_PLACEHOLDER";
}
