/*
 * Stores one offer as five strings (id, title, picture URI, distance, favourite flag) alongside a
 * static offer list and int selection common to every caller. Records come from the five-argument
 * constructor; only the title and the favourite flag have setters.
 */
package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

public class specialOffers {

    /**
     * Static and public, so all instances share it, and getOfferList returns this same list, not a
     * copy.
     */
    public static List<specialOffers> offerList=new ArrayList<specialOffers>();
    private static int seloffer;
    private String offerId;
    private String Title;
    private String offerPicURI;
    private String offerDistance;
    private String fav;

    public specialOffers(){
        this.getOfferList();
    }
    public specialOffers(String offerId, String offerTitle,String offerPicURI,String offerDistance,String fav){
        this.offerId=offerId;
        this.Title=offerTitle;
        this.offerPicURI=offerPicURI;
        this.offerDistance=offerDistance;
        this.fav=fav;
    }
    public String getOfferPicURI() {
        return offerPicURI;
    }

    public static int getSeloffer() {
        return seloffer;
    }

    public static void setSeloffer(int seloffer) {
        specialOffers.seloffer = seloffer;
    }

    public List<specialOffers> getOfferList() {
        return offerList;
    }

    public void setOfferList(List<specialOffers> offerList) {
        // Although called on an instance, this replaces the list for the whole class.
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
