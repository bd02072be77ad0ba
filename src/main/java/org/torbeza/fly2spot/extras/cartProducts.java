/*
 * Holds one cart line, built in a single constructor call and read through getters, with a static
 * list that any code can read or replace. Prices are ints, while quantity, stock, size and
 * delivery charge stay as text.
 */
package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

/**
 * One product in the user's cart, with the prices as whole rupees; the static list is shared by
 * every caller.
 */
public class cartProducts {
    /**
     * Process-wide; getCartProdList hands out this very list, so adding to it or clearing it
     * changes the cart for every caller.
     */
    public static List<cartProducts> cartProdList = new ArrayList<cartProducts>();
    private String prodid;
    private String storeid;
    private String storeCategory;
    private String category;
    private String subcategory;
    private String name;
    /**
     * actprice and offprice arrive as the seventh and eighth constructor arguments; every other
     * field is a string.
     */
    private int actprice;
    private int offprice;
    private String pic;
    private String qty;
    private String city;
    private String size;
    private String stock;
    private String sizeformat;
    private String deliverycharge;

    /**
     * Leaves every string null and both prices at 0.
     */
    public cartProducts() {
    }

    public cartProducts(String prodid, String storeid, String storeCategory, String category, String subcategory, String name, int actprice, int offprice, String pic, String qty, String city, String size, String stock, String sizeformat, String deliverycharge) {
        this.prodid = prodid;
        this.storeid = storeid;
        this.storeCategory = storeCategory;
        this.category = category;
        this.subcategory = subcategory;
        this.name = name;
        this.actprice = actprice;
        this.offprice = offprice;
        this.pic = pic;
        this.qty = qty;
        this.city = city;
        this.size = size;
        this.stock = stock;
        this.sizeformat = sizeformat;
        this.deliverycharge = deliverycharge;
    }

    public static List<cartProducts> getCartProdList() {
        return cartProdList;
    }

    /**
     * Replaces the shared list instead of copying into it, so a reference fetched earlier keeps
     * pointing to the old list.
     */
    public static void setCartProdList(List<cartProducts> cartProdList) {
        cartProducts.cartProdList = cartProdList;
    }

    public String getProdid() {
        return prodid;
    }

    public String getStoreid() {
        return storeid;
    }

    public String getStoreCategory() {
        return storeCategory;
    }

    public String getCategory() {
        return category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getName() {
        return name;
    }

    public int getActprice() {
        return actprice;
    }

    public int getOffprice() {
        return offprice;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Returns the qty field as the text it was given.
     */
    public String getCartQty() {
        return qty;
    }

    public String getCity() {
        return city;
    }

    public String getSize() {
        return size;
    }

    public String getStock() {
        return stock;
    }

    public String getDeliverycharge() {
        return deliverycharge;
    }
}
