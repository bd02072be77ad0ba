/*
 * Describes one product as fourteen strings: id, name, list and offer price, discount, picture,
 * several flags, store id and type, size, size format and favourite state. It also keeps a
 * class-wide product list and an int selection that all callers share. Records are built with the
 * fourteen-argument constructor and adjusted through setters, while the static list and selection
 * are read and replaced through static accessors.
 */
package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

public class prodCateBundleProducts {
    /**
     * Public static list shared by every caller; getProductList hands out this same list, so
     * adding or clearing through it changes what all readers see.
     */
    public static List<prodCateBundleProducts> productList=new ArrayList<prodCateBundleProducts>();
    /**
     * Class-wide int, 0 until setSelproduct runs; nothing here ties it to the list's size, so a
     * caller that uses it as a position must range-check it.
     */
    private static int selproduct;
    private String prodid;
    private String name;
    /**
     * Prices and discount are kept as text, so arithmetic needs parsing by the caller, and a
     * string sort misorders them: "10" comes before "9.5".
     */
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

    public prodCateBundleProducts(){
        this.getProductList();
    }
    /**
     * Every parameter is a String stored with no checks, so swapping two arguments still compiles,
     * and an offer price passed second would be stored as the name. Some parameters map to renamed
     * fields: title to name, extra to extraOffer, old to usedProd, catSize to size.
     */
    public prodCateBundleProducts(String id,String title,String actprice,String offerprice,String discount,String pic,String hot,String extra,String old,String storeid,String storeType,String catSize,String serCatsizeformatv,String fav){
        this.prodid=id;
        this.name=title;
        this.actprice=actprice;
        this.offprice=offerprice;
        this.discount=discount;
        this.pic=pic;
        this.hot=hot;
        this.extraOffer=extra;
        this.usedProd=old;
        this.storeid=storeid;
        this.storetype=storeType;
        this.size=catSize;
        this.sizeformat=serCatsizeformatv;
        this.fav=fav;
    }

    public String getProdid() {
        return prodid;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActprice() {
        return actprice;
    }

    public void setActprice(String actprice) {
        this.actprice = actprice;
    }

    public String getOffprice() {
        return offprice;
    }

    public void setOffprice(String offprice) {
        this.offprice = offprice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public static List<prodCateBundleProducts> getProductList() {
        return productList;
    }

    public static void setProductList(List<prodCateBundleProducts> productList) {
        // Replaces the shared list reference, while lists obtained earlier from getProductList
        // keep pointing to the old list.
        prodCateBundleProducts.productList = productList;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public static int getSelproduct() {
        return selproduct;
    }

    public static void setSelproduct(int selproduct) {
        prodCateBundleProducts.selproduct = selproduct;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getUsedProd() {
        return usedProd;
    }

    public void setUsedProd(String usedProd) {
        this.usedProd = usedProd;
    }

    public String getExtraOffer() {
        return extraOffer;
    }

    public void setExtraOffer(String extraOffer) {
        this.extraOffer = extraOffer;
    }

    public String getStoretype() {
        return storetype;
    }

    public void setStoretype(String storetype) {
        this.storetype = storetype;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSizeformat() {
        return sizeformat;
    }

    public void setSizeformat(String sizeformat) {
        this.sizeformat = sizeformat;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }
}
