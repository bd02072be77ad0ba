/*
 * Holds one store (id, name, distance, hot and sponsored flags, picture, rating) plus a class-wide
 * store list and int selection shared by every caller. Records come from the seven-argument
 * constructor, and each field has a getter and setter.
 */
package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

public class stores {
    /**
     * getStoreList returns this same list, so edits through it reach all readers, and setStoreList
     * swaps the reference, leaving earlier holders on the old list.
     */
    public static List<stores> storeList=new ArrayList<stores>();
    /**
     * Zero until setSelstore is called, with no check against storeList's size.
     */
    private static int selstore;
    private String storename;
    private String storeid;
    /**
     * A boxed Double that may be null; unboxing a null, as in a numeric comparison or a sort by
     * distance, throws NullPointerException.
     */
    private Double distance;
    private String storehot;
    private String storePic;
    private String sponsored;
    private String storeRate;
    public stores(){
        this.getStoreList();
    }
    /**
     * Argument order differs from field order: distance comes third and must be a Double, while
     * hot, picture, sponsor and rate are strings stored as given.
     */
    public stores(String id,String storename,Double storedistance,String hot,String storePic,String sponsor,String rate){
        this.storeid=id;
        this.storename=storename;
        this.distance=storedistance;
        this.storehot=hot;
        this.storePic=storePic;
        this.sponsored=sponsor;
        this.storeRate=rate;
    }

    public static int getSelstore() {
        return selstore;
    }

    public static void setSelstore(int selstore) {
        stores.selstore = selstore;
    }

    public static List<stores> getStoreList() {
        return storeList;
    }

    public static void setStoreList(List<stores> storeList) {
        stores.storeList = storeList;
    }

    public String getStoreRate() {
        return storeRate;
    }

    public void setStoreRate(String storeRate) {
        this.storeRate = storeRate;
    }

    public String getStorePic() {
        return storePic;
    }

    public void setStorePic(String storePic) {
        this.storePic = storePic;
    }

    public String getSponsored() {
        return sponsored;
    }

    public void setSponsored(String sponsored) {
        this.sponsored = sponsored;
    }

    public String getStorehot() {
        return storehot;
    }

    public void setStorehot(String storehot) {
        this.storehot = storehot;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }
}
