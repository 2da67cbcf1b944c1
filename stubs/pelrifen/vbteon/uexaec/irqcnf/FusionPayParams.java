// Stand-in for the Fusion SDK's pay parameters: plain fields, setters and getters.
package pelrifen.vbteon.uexaec.irqcnf;

import pelrifen.vbteon.maphmx.qleqmx.IOrder;

public class FusionPayParams {
    private int buyNum;
    private String callBackUrl;
    private String extension;
    private String orderId;
    private String partyName;
    private int per_price;
    private String productDesc;
    private String productId;
    private String productName;
    private int ratio;
    private int remainCoinNum;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private long time;
    private int totalPrice;
    private String vip;
    /** Set by FusionCommonSdk.FusionPay; transient so Gson leaves it out. */
    private transient IOrder fusionOrder;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setFusionOrder(IOrder fusionOrder) {
        this.fusionOrder = fusionOrder;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public IOrder getFusionOrder() {
        return fusionOrder;
    }
}
