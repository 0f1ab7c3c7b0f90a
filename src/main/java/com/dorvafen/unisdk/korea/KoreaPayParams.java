/*
 * Order data for one purchase; payType picks the pay platform in KoreaFactory, where only 4 and 5
 * are registered.
 */
package com.dorvafen.unisdk.korea;

public class KoreaPayParams {
    public int payType;
    public String orderID;
    public String tid;
    public String productID;
    public String extProductID;
    public String price;
    public String extProductName;
    public String roleId;
    public String serverId;
}
