/*
 * One custom chat attachment that carries either an address card or a payment card, told apart by
 * customType. fromJson fills the fields from a payload's data part, and toData writes them back,
 * which CustomAttachment.toJson packs with the Guess type. Both use the same nine keys, so a
 * payment written by toData reads back whole. customType is not checked against the fields: all
 * nine are always put into the data object, and those the other card type does not use are simply
 * null.
 */
package com.zendabex.android.errands.unitdemo.session;

import com.alibaba.fastjson.JSONObject;

/**
 * The chat's card message: customType 1 is an address (name, phone, address), customType 2 a payment
 * (transfer id, amount, pay type, remark, order number).
 */
public class GuessAttachment extends CustomAttachment {

    /**
     * These are the payload key names; changing one stops messages already sent under the old name
     * from being read.
     */
    private static final String KEY_CUSTOM_TYPE = "customType";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PACKET_ID = "zhuanzhangPacketId";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_PAY_TYPE = "payType";
    private static final String KEY_REMARK = "remark";
    private static final String KEY_ORDER_NO = "orderNo";

    private int customType;
    private String address;
    private String name;
    private String phone;
    private String zhuanzhangPacketId;
    /**
     * The amount is kept as text, as sent, with no numeric parsing here.
     */
    private String amount;
    private String payType;
    private String remark;
    private String orderNo;

    public GuessAttachment() {
        // Fixes the outer type to CustomAttachmentType.Guess, which toJson packs around this data.
        super(CustomAttachmentType.Guess);
    }

    @Override
    protected void fromJson(JSONObject data) {
        // getIntValue gives 0 for a missing key, a value neither card type uses, while missing
        // strings come back null.
        customType = data.getIntValue(KEY_CUSTOM_TYPE);
        address = data.getString(KEY_ADDRESS);
        name = data.getString(KEY_NAME);
        phone = data.getString(KEY_PHONE);
        zhuanzhangPacketId = data.getString(KEY_PACKET_ID);
        amount = data.getString(KEY_AMOUNT);
        payType = data.getString(KEY_PAY_TYPE);
        remark = data.getString(KEY_REMARK);
        orderNo = data.getString(KEY_ORDER_NO);
    }

    @Override
    protected JSONObject toData() {
        JSONObject data = new JSONObject();
        // customType goes in as a number and amount as text, matching how fromJson reads them
        // back.
        data.put(KEY_CUSTOM_TYPE, customType);
        data.put(KEY_ADDRESS, address);
        data.put(KEY_NAME, name);
        data.put(KEY_PHONE, phone);
        data.put(KEY_PACKET_ID, zhuanzhangPacketId);
        data.put(KEY_AMOUNT, amount);
        data.put(KEY_PAY_TYPE, payType);
        data.put(KEY_REMARK, remark);
        data.put(KEY_ORDER_NO, orderNo);
        return data;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZhuanzhangPacketId() {
        return zhuanzhangPacketId;
    }

    public void setZhuanzhangPacketId(String zhuanzhangPacketId) {
        this.zhuanzhangPacketId = zhuanzhangPacketId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
