/*
 * Turns a span of order text into a link that opens a customs-clearance identity screen for that
 * order. Either constructor copies the clearance record, address id, receiver name and order id
 * from a list item or an order detail, so a click needs no further lookup. onClick picks the
 * target screen by the clearance operate tag and passes along the order and sharing fields.
 */
package com.welreno.slzb.ordermanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welreno.slzb.dataobject.ClearanceObj;
import com.welreno.slzb.dataobject.OrderDetail;
import com.welreno.slzb.dataobject.OrderListObj;
import com.welreno.slzb.shopingcart.MyIdentifyListActivity;
import com.welreno.slzb.shopingcart.UploadIdentifyActivity;

//带点击链接文字列表
public class OrderTextClick extends ClickableSpan {
    /**
     * Used both to build the intents and to start them.
     */
    Context mContext;
    private ClearanceObj clearanceObj;
    private String mAddressId;
    private String mAddressName;
    private String mOrderId;

    public OrderTextClick(Context mContext, OrderListObj orderListObj) {
        this.mContext = mContext;
        this.clearanceObj = orderListObj.getCustomsClearance();
        this.mAddressId = orderListObj.getAddrid();
        this.mAddressName = orderListObj.getReceivername();
        this.mOrderId = orderListObj.getOrder_id();
    }
    public OrderTextClick(Context mContext, OrderDetail orderDetail) {
        this.mContext = mContext;
        this.clearanceObj = orderDetail.getCustomsClearance();
        // An order detail keeps the address id and name on its consignee, while a list item
        // carries them directly.
        this.mAddressId = orderDetail.getConsignee().getAddrid();
        this.mAddressName = orderDetail.getConsignee().getName();
        this.mOrderId = orderDetail.getOrder_id();
    }

    @Override
    public void onClick(View view) {
        //填写身份证
        if ("addA-1-B-3-C-5".equals(clearanceObj.getOperatetag())
                || "addA-2-B-3-C-5".equals(clearanceObj.getOperatetag())) {
            Intent intent = new Intent(mContext, MyIdentifyListActivity.class);
            intent.putExtra("type", "order_pick");
            intent.putExtra("name", mAddressName);//收货人名字
            intent.putExtra("orderId", mOrderId);
            intent.putExtra("tag", clearanceObj.getOperatetag());
            intent.putExtra("shareUrl", clearanceObj.getUrl());
            intent.putExtra("shareTitle", clearanceObj.getTitle());
            intent.putExtra("shareDesc", clearanceObj.getDesc());
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, UploadIdentifyActivity.class);
            //运营获取ident(code),后台获取clearanceCertid(identifyId)
            intent.putExtra("code", clearanceObj.getIdent());
            intent.putExtra("orderId", mOrderId);
            intent.putExtra("tag", clearanceObj.getOperatetag());
            intent.putExtra("addressId", mAddressId);
            intent.putExtra("shareUrl", clearanceObj.getUrl());
            intent.putExtra("shareTitle", clearanceObj.getTitle());
            intent.putExtra("shareDesc", clearanceObj.getDesc());
            // When a certificate id is present, it and the clearance status are added; the
            // receiver name is sent in both cases.
            if(!TextUtils.isEmpty(clearanceObj.getClearanceCertid())){
                intent.putExtra("name", mAddressName);
                intent.putExtra("identifyId", clearanceObj.getClearanceCertid());
                intent.putExtra("status", clearanceObj.getStatus());
            }else {
                intent.putExtra("name", mAddressName);
            }
            mContext.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#4990E2"));
    }
}
