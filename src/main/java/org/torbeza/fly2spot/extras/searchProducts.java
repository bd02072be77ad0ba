/*
 * Represents a single product as fourteen strings: id, name, list price, offer price, discount,
 * picture, flags, store id and type, size, size format and favourite state. It also keeps a static
 * product list and a static int selection that every caller shares. Objects are filled by the
 * fourteen-argument constructor and then edited through setters, and the class-wide list and
 * selection go through static accessors.
 */
package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

public class searchProducts {
    /**
     * Shared by all callers; getProductList returns this very list, so mutations through the
     * returned reference are visible everywhere.
     */
    public static List<searchProducts> productList=new ArrayList<searchProducts>();
    /**
     * Defaults to 0 and accepts any int through setSelproduct without checking it against
     * productList's size, so position-based use needs its own range check.
     */
    private static int selproduct;
    private String prodid;
    private String name;
    /**
     * Held as text, so totals or comparisons need parsing first; as strings, "10" sorts ahead of
     * "9.5".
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

    public searchProducts(){
        this.getProductList();
    }
    /**
     * All fourteen arguments are Strings copied without checks in declaration order, so a swapped
     * pair still compiles. Note the mappings title to name, extra to extraOffer, old to usedProd
     * and catSize to size.
     */
    public searchProducts(String id,String title,String actprice,String offerprice,String discount,String pic,String hot,String extra,String old,String storeid,String storeType,String catSize,String serCatsizeformatv,String fav){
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

    public static List<searchProducts> getProductList() {
        return productList;
    }

    public static void setProductList(List<searchProducts> productList) {
        // Repoints the class-wide list, and code still holding the list from an earlier
        // getProductList call keeps working on the old one.
        searchProducts.productList = productList;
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
        searchProducts.selproduct = selproduct;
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
