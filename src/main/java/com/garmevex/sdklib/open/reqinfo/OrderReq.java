/*
 * Order the game asks to pay: its own order id, the amount in fen (cents), goods name and
 * description, the game's pass-through info and the item id. Serializable so it can travel in an
 * Intent extra.
 */
package com.garmevex.sdklib.open.reqinfo;

public class OrderReq extends BaseReq {

    private String orderId;
    /**
     * 金额，单位：分
     */
    private int amount;
    private String goodsName;
    private String goodsDesc;
    private String cpInfo;
    private String itemId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getCpInfo() {
        return cpInfo;
    }

    public void setCpInfo(String cpInfo) {
        this.cpInfo = cpInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "OrderReq{" +
                "orderId='" + orderId + '\'' +
                ", amount=" + amount +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", cpInfo='" + cpInfo + '\'' +
                ", itemId='" + itemId + '\'' +
                '}';
    }
}
