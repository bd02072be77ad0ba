/*
 * Holds one offer as five strings (id, title, picture URI, distance, favourite flag) and keeps a
 * class-wide offer list and an int selection that every caller shares. Records are built with the
 * five-argument constructor; afterwards only the title and the favourite flag can change.
 */
package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

public class nearbyOffers {
    /**
     * Public and static, so every instance and caller reads and changes the same list;
     * getOfferList returns this list itself rather than a copy.
     */
    public static List<nearbyOffers> offerList=new ArrayList<nearbyOffers>();
    private static int seloffer;
    private String offerId;
    private String Title;
    private String offerPicURI;
    private String offerDistance;
    private String fav;

    public nearbyOffers(){
        this.getOfferList();
    }
    public nearbyOffers(String offerId, String offerTitle,String offerPicURI,String offerDistance,String fav){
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
        nearbyOffers.seloffer = seloffer;
    }

    public List<nearbyOffers> getOfferList() {
        return offerList;
    }

    public void setOfferList(List<nearbyOffers> offerList) {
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
