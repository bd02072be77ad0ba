/*
 * Holds one store offer: its id, title, picture URI, distance and favourite flag come from the
 * five-argument constructor, while store id, store picture, title, description and coordinates can
 * be set later. Class-wide state sits in public or private static fields shared by every caller,
 * namely the offer list, two ints, and five standalone lists of ids, names, latitudes, longitudes
 * and distances.
 */
package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

public class storeOffers {
    /**
     * getOfferList returns this same list, so changes made through it are seen by every instance.
     */
    public static List<storeOffers> offerList=new ArrayList<storeOffers>();
    private static int seloffer;
    private String offerId;
    private String Title;
    private String offerPicURI;
    private String storePic;
    private String offerDistance;
    private String fav;
    private String storeid;
    private String userName;
    private String companyName;
    private String storeType;
    private String description;
    private String offerCode;
    /**
     * Coordinates are text here while offerLatList and offerLonList hold Double, so moving a value
     * across needs Double.parseDouble, which throws NumberFormatException on non-numeric text.
     */
    private String Lat;
    private String Lon;
    private String range;
    private String records;
    private String viewCount;
    private String favCount;
    private String storeAddress;
    private String storeRate;
    private String storeContact;
    public static int favoffer;
    private String storeWebsite;
    /**
     * These five lists are separate; nothing in this class keeps their sizes or orders in step, so
     * code reading them by a shared index must keep them aligned itself.
     */
    public static List<String> offerIdList=new ArrayList<String>();
    public static List<String> offerNameList=new ArrayList<String>();
    public static List<Double> offerLatList=new ArrayList<>();
    public static List<Double> offerLonList=new ArrayList<>();
    public static List<String> offerDistanceList=new ArrayList<>();
    public storeOffers(){
        this.getOfferList();
    }
    public storeOffers(String offerId, String offerTitle,String offerPicURI,String offerDistance,String fav){
        this.offerId=offerId;
        this.Title=offerTitle;
        this.offerPicURI=offerPicURI;
        this.offerDistance=offerDistance;
        this.fav=fav;

    }
    public void setStoreid(String storeid){
        this.storeid=storeid;
    }
    public String getStoreid(){
        return this.storeid;
    }
    public String getStorePic(){
        return this.storePic;
    }
    public void setStorePic(String storePic){
        this.storePic=storePic;
    }
    public String getOfferPicURI() {
        return offerPicURI;
    }


    public List<storeOffers> getOfferList() {
        return offerList;
    }

    /**
     * Replaces the class-wide list for all instances, and references from earlier getOfferList
     * calls still see the old list.
     */
    public void setOfferList(List<storeOffers> offerList) {
        this.offerList = offerList;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public String getOfferDistance() {
        return offerDistance;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }
}
