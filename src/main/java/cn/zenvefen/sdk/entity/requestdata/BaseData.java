/*
 * Base for request data carrying the optional extend string.
 */
package cn.zenvefen.sdk.entity.requestdata;

/**
 * 请求数据基类，extend为透传的扩展参数
 */
public class BaseData {
    protected String extend; // String 扩展参数

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
