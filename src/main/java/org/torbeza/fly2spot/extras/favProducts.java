/*
 * Holds one favourite product's fields as text, filled by one constructor and read through
 * getters, with a static list that any code can replace. Unlike cartProducts, prices and discount
 * stay strings here, and only the favourite mark changes after construction.
 */
package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

/**
 * One favourite product row, as storeProducts holds a store's; the static list is shared by every
 * caller.
 */
public class favProducts {
    /**
     * Process-wide list; setProductList replaces it instead of filling it.
     */
    public static List<favProducts> productList = new ArrayList<favProducts>();
    private String prodid;
    private String name;
    private String actprice;
    private String offprice;
    private String discount;
    private String pic;
    private String hot;
    private String extraOffer;
    private String usedProd;
    private String storeid;
    private String storetype;
    private String size;
    private String sizeformat;
    private String fav;

    /**
     * Leaves every field null.
     */
    public favProducts() {
    }

    /**
     * Parameter names differ from the fields: id, title, offerprice, extra, old, storeType and
     * catSize land in prodid, name, offprice, extraOffer, usedProd, storetype and size.
     */
    public favProducts(String id, String title, String actprice, String offerprice, String discount, String pic, String hot, String extra, String old, String storeid, String storeType, String catSize, String sizeformat, String fav) {
        this.prodid = id;
        this.name = title;
        this.actprice = actprice;
        this.offprice = offerprice;
        this.discount = discount;
        this.pic = pic;
        this.hot = hot;
        this.extraOffer = extra;
        this.usedProd = old;
        this.storeid = storeid;
        this.storetype = storeType;
        this.size = catSize;
        this.sizeformat = sizeformat;
        this.fav = fav;
    }

    public static void setProductList(List<favProducts> productList) {
        favProducts.productList = productList;
    }

    public String getProdid() {
        return prodid;
    }

    public String getName() {
        return name;
    }

    public String getActprice() {
        return actprice;
    }

    public String getOffprice() {
        return offprice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPic() {
        return pic;
    }

    public String getHot() {
        return hot;
    }

    public String getExtraOffer() {
        return extraOffer;
    }

    public String getUsedProd() {
        return usedProd;
    }

    public String getStoreid() {
        return storeid;
    }

    public String getStoretype() {
        return storetype;
    }

    public String getSize() {
        return size;
    }

    public String getSizeformat() {
        return sizeformat;
    }

    public String getFav() {
        return fav;
    }

    /**
     * Changes the favourite mark in place; all other fields stay as constructed.
     */
    public void setFav(String fav) {
        this.fav = fav;
    }
}
