/*
 * An order request for sdk.api/createOrder, whose annotated fields become query parameters through
 * ObjectToMap.transfer. The game fills in the uid, product name, cost and its own order number.
 * gameKey and payCh have setters only.
 */
package cn.zenvefen.sdk.entity.requestdata.kuku;

import cn.zenvefen.sdk.util.ObjectToMap;

import java.util.Map;

/**
 * 游戏下单数据，productCost 单位为分
 */
public class CreateOrderData implements IData {

    @QueryParam
    private String gameKey;
    @QueryParam
    private String payCh;
    @QueryParam
    private String gameUid;
    @QueryParam
    private String productName;
    /**
     * Cost in fen as an int, so 600 means 6 yuan, as in the demo's buy button.
     */
    @QueryParam
    private int productCost;
    /**
     * The game's own order number, separate from the orderNo carried in OrderInfo.
     */
    @QueryParam
    private String gameOrderNo;

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductCost() {
        return productCost;
    }

    public void setProductCost(int productCost) {
        this.productCost = productCost;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setPayCh(String payCh) {
        this.payCh = payCh;
    }

    @Override
    public String getPath() {
        return "sdk.api/createOrder";
    }

    @Override
    public Map<String, String> getParams() {
        // Parameters are read from the fields at call time, so every setter must run before this
        // is called.
        return ObjectToMap.transfer(this);
    }
}
