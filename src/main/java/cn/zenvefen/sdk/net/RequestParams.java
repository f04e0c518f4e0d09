/*
 * Builds the JSON envelope sent for one service call, with the keys id, service, data, game and
 * client. Every constructor stores the service name, takes GlobalVars.gameParams and prepares the
 * client parameters, which are held in a static field that all instances share. The data comes
 * from an IJson or from a JSON string. toString stamps a fresh id and serialises the whole
 * envelope.
 */
package cn.zenvefen.sdk.net;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.entity.ClientParams;
import cn.zenvefen.sdk.entity.GameParams;
import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:
 * 请求参数类
 */
public class RequestParams{
    private final static String CLASS_NAME="RequestParams";
    private long id; //请求id，使用当前时间戳
    private String service; //服务类型
    private JSONObject dataJsonObj; //请求数据
    private GameParams game; //游戏参数
    /**
     * Static, so creating any RequestParams can replace or refresh the client parameters seen by
     * every other instance.
     */
    private static ClientParams client; //客户端参数
    private boolean isAddExInfo; //是否添加客户端等参数

    /**
     * 说明:
     * 构造函数
     * @param paramService 服务类型
     * @param isAddExInfo 是否添加客户端等参数
     */
    public RequestParams(String paramService,boolean isAddExInfo) {
        this.isAddExInfo=isAddExInfo;
        // A new ClientParams is made when none exists or the current one reports hasInitSIParam
        // false; otherwise it is reused, and genExParams runs on it in every case.
        if (client==null)
            client = new ClientParams();
        else if(!client.hasInitSIParam())
            client=new ClientParams();
        client.genExParams();

        // Read once here, so a later reassignment of GlobalVars.gameParams does not reach this
        // instance.
        game=GlobalVars.gameParams;
        service=paramService;
    }

    /**
     * 说明:
     * 构造函数
     * @param paramService 服务类型
     */
    public RequestParams(String paramService) {
        this.isAddExInfo=false;
        if (client==null)
            client = new ClientParams();
        else if(!client.hasInitSIParam())
            client=new ClientParams();
        client.genExParams();

        game=GlobalVars.gameParams;
        service=paramService;
    }

    /**
     * 说明:
     * 构造函数
     * @param paramService 服务类型
     * @param data json格式数据
     */
    public RequestParams(String paramService,IJson data) {
        isAddExInfo = false;
        if (client == null)
            client = new ClientParams();
        else if (!client.hasInitSIParam())
            client = new ClientParams();
        client.genExParams();

        game = GlobalVars.gameParams;
        service = paramService;

        // A null data leaves dataJsonObj null, which toString writes as an empty string.
        if (data != null)
            dataJsonObj = data.toJson();
    }

    /**
     * 说明:
     * 设置请求json数据
     */
    public void setData(IJson data) {
        if (data != null)
            dataJsonObj = data.toJson();
    }

    /**
     * 说明:
     * 设置请求json数据
     */
    public void setDataJsonStr(String dataJsonStr) {
        try {
            // On malformed JSON the error is logged and dataJsonObj keeps its earlier value,
            // possibly null.
            dataJsonObj = new JSONObject(dataJsonStr);
        }catch (JSONException e){
            Logger.error(CLASS_NAME,"setDataJsonStr","解析json数据失败");
        }
    }

    /**
     * 说明:
     * 转换为json字符串
     */
    @Override
    public String toString() {
        JSONObject jObject = new JSONObject();
        try {
            // The id is the current time in milliseconds and is reset on every call, so calling
            // toString twice can give two different ids.
            id =System.currentTimeMillis();
            jObject.put("id", id);
            jObject.put("service", service);

            // Missing parts are written as an empty string instead of leaving the key out, e.g. no
            // data gives "data":"".
            if (dataJsonObj!=null)
                jObject.put("data",dataJsonObj);
            else
                jObject.put("data","");

            if (game!=null)
                jObject.put("game",game.toJson());
            else
                jObject.put("game","");

            if (client!=null)
                jObject.put("client",client.toJson());
            else
                jObject.put("client","");
        } catch (Exception e) {
            // Any failure is logged, and the partly built object is still serialised and returned.
            Logger.error(CLASS_NAME,"toString","生成请求字符串操作出错",e);
        }
        return jObject.toString();
    }

    public String getService() {
        return service;
    }
}
