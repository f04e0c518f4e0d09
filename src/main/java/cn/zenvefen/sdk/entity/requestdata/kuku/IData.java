/*
 * The contract for GET requests: a relative path plus query parameters.
 */
package cn.zenvefen.sdk.entity.requestdata.kuku;

import java.util.Map;

/**
 * GET请求数据：服务器路径（相对于环境域名）和查询参数
 */
public interface IData {
    public String getPath();

    public Map<String, String> getParams();
}
