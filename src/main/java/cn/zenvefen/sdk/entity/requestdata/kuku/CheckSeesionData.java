/*
 * A GET request for sdk.api/checkSession. ObjectToMap builds its only query parameter from the
 * annotated sid field.
 */
package cn.zenvefen.sdk.entity.requestdata.kuku;

import cn.zenvefen.sdk.util.ObjectToMap;

import java.util.Map;

public class CheckSeesionData implements IData {

    @QueryParam
    private String sid;

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String getPath() {
        return "sdk.api/checkSession";
    }

    @Override
    public Map<String, String> getParams() {
        return ObjectToMap.transfer(this);
    }
}
