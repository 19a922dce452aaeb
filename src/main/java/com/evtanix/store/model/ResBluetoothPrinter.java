/*
 * Models one store order with its payment, refund, delivery and store details and the ordered
 * products. Every field is a String except address, dada and products, which hold an
 * OrderDeliveryAddress, a DadaDelivery and a list of OrderProduct. The order therefore nests those
 * objects rather than copying their values. Amounts and dates stay as text, and nothing here
 * parses, checks or relates them. ResBluetoothPushMessage carries an instance as its data, and
 * toString flattens the whole tree into one line.
 */
package com.evtanix.store.model;

import java.util.List;

public class ResBluetoothPrinter {

    private String accountAmount;// 账户余额
    private String deviceId;// 设备id
    private String storeName;// 商家名称
    private String userId;// 用户id
    private String remark;// 用户留言
    private String paymentChannel;// 支付渠道
    private String payDate;// 支付日期
    private String couponId;// 优惠劵id
    private String user;// 用户名称
    /**
     * Stored as text alongside discountAmount, deliveryFee, platformFee and paidInAmount. No
     * method here computes one of these from the others or checks that they agree.
     */
    private String totalAmount;// 商品总价
    private String cancelReason;// 取消原因
    /**
     * status, refundStatus and deliveryStatus are held independently, and setting one never
     * changes another.
     */
    private String status;// 订单状态
    private String deliveryFee;// 配送费
    private String id;//订单id
    private String paymentTradeNo;// 支付交易号
    private String refundStatus;// 退款状态
    private String takeNo;// 取餐码
    /**
     * The address object and addressId are set through separate setters, so nothing keeps them in
     * step, and one may be set while the other is null.
     */
    private OrderDeliveryAddress address;// 收货地址
    private String refundReason;// 退款原因
    /**
     * Dates are kept as text in whatever format they were set. Nothing here parses or orders
     * createDate, payDate, completeDate and estimateDate, so comparing them requires the caller to
     * parse them first.
     */
    private String createDate;// 创建日期
    private String passingId;// 通道id
    private String platformFee;// 平台费
    private String addressId;// 收货地址id
    private String discountAmount;// 折扣金额
    private String storeId;// 商家id
    /**
     * This stays null until setDada is called, and toString then prints dada=null without quotes.
     * A filled value is expanded with DadaDelivery's own toString.
     */
    private DadaDelivery dada;// 达达返回的数据
    private String deliveryType;// 收货类型
    private String stuffingSubsidy;// 打包补贴
    private String paidInAmount;// 实际付款
    /**
     * The setter stores the caller's list reference and the getter returns that same list, so
     * edits made through either are visible to the other.
     */
    private List<OrderProduct> products;// 商品
    private String completeDate;// 完成时间
    private String deliveryStatus;// 发货状态
    private String estimateDate;// 预计送达时间

    /**
     * Every accessor below is a plain read or write with no validation, defaults or null checks. A
     * setter accepts null or an empty String as given, and a getter returns whatever was last set,
     * or null if nothing was.
     */
    public String getAccountAmount() {
        return accountAmount;
    }

    public void setAccountAmount(String accountAmount) {
        this.accountAmount = accountAmount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(String deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentTradeNo() {
        return paymentTradeNo;
    }

    public void setPaymentTradeNo(String paymentTradeNo) {
        this.paymentTradeNo = paymentTradeNo;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getTakeNo() {
        return takeNo;
    }

    public void setTakeNo(String takeNo) {
        this.takeNo = takeNo;
    }

    /**
     * This returns the stored object itself, so changes made to it through the result also alter
     * this order's address.
     */
    public OrderDeliveryAddress getAddress() {
        return address;
    }

    public void setAddress(OrderDeliveryAddress address) {
        this.address = address;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPassingId() {
        return passingId;
    }

    public void setPassingId(String passingId) {
        this.passingId = passingId;
    }

    public String getPlatformFee() {
        return platformFee;
    }

    public void setPlatformFee(String platformFee) {
        this.platformFee = platformFee;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public DadaDelivery getDada() {
        return dada;
    }

    public void setDada(DadaDelivery dada) {
        this.dada = dada;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getStuffingSubsidy() {
        return stuffingSubsidy;
    }

    public void setStuffingSubsidy(String stuffingSubsidy) {
        this.stuffingSubsidy = stuffingSubsidy;
    }

    public String getPaidInAmount() {
        return paidInAmount;
    }

    public void setPaidInAmount(String paidInAmount) {
        this.paidInAmount = paidInAmount;
    }

    public List<OrderProduct> getProducts() {
        return products;
    }

    public void setProducts(List<OrderProduct> products) {
        this.products = products;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getEstimateDate() {
        return estimateDate;
    }

    public void setEstimateDate(String estimateDate) {
        this.estimateDate = estimateDate;
    }

    @Override
    public String toString() {
        // Builds one line in declaration order: String fields are quoted, and the three object
        // fields are unquoted and shown through their own toString. For an order with only id "42"
        // and takeNo "A7" set, the output starts ResBluetoothPrinter{accountAmount='null',
        // deviceId='null', and contains id='42' and takeNo='A7', with address=null, dada=null and
        // products=null. Because nested objects are expanded, the line grows with the product list
        // and the delivery details.
        return "ResBluetoothPrinter{" +
                "accountAmount='" + accountAmount + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", storeName='" + storeName + '\'' +
                ", userId='" + userId + '\'' +
                ", remark='" + remark + '\'' +
                ", paymentChannel='" + paymentChannel + '\'' +
                ", payDate='" + payDate + '\'' +
                ", couponId='" + couponId + '\'' +
                ", user='" + user + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", cancelReason='" + cancelReason + '\'' +
                ", status='" + status + '\'' +
                ", deliveryFee='" + deliveryFee + '\'' +
                ", id='" + id + '\'' +
                ", paymentTradeNo='" + paymentTradeNo + '\'' +
                ", refundStatus='" + refundStatus + '\'' +
                ", takeNo='" + takeNo + '\'' +
                ", address=" + address +
                ", refundReason='" + refundReason + '\'' +
                ", createDate='" + createDate + '\'' +
                ", passingId='" + passingId + '\'' +
                ", platformFee='" + platformFee + '\'' +
                ", addressId='" + addressId + '\'' +
                ", discountAmount='" + discountAmount + '\'' +
                ", storeId='" + storeId + '\'' +
                ", dada=" + dada +
                ", deliveryType='" + deliveryType + '\'' +
                ", stuffingSubsidy='" + stuffingSubsidy + '\'' +
                ", paidInAmount='" + paidInAmount + '\'' +
                ", products=" + products +
                ", completeDate='" + completeDate + '\'' +
                ", deliveryStatus='" + deliveryStatus + '\'' +
                ", estimateDate='" + estimateDate + '\'' +
                '}';
    }
}
