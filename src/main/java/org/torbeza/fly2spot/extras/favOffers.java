/*
 * Holds one offer's id, title, picture address, distance text and favourite mark, with a static
 * list that any code can read or replace. Only the favourite mark can change after construction.
 */
package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

/**
 * One favourite offer for display, as nearbyOffers holds a nearby one; the static list is shared
 * by every caller.
 */
public class favOffers {
    /**
     * Process-wide; setOfferList below swaps it out for every caller.
     */
    public static List<favOffers> offerList = new ArrayList<favOffers>();
    private String offerId;
    private String Title;
    private String offerPicURI;
    private String offerDistance;
    private String fav;

    public favOffers() {
    }

    public favOffers(String offerId, String offerTitle, String offerPicURI, String offerDistance, String fav) {
        this.offerId = offerId;
        this.Title = offerTitle;
        this.offerPicURI = offerPicURI;
        this.offerDistance = offerDistance;
        this.fav = fav;
    }

    public String getOfferPicURI() {
        return offerPicURI;
    }

    /**
     * An instance method that replaces the class-wide list, not a list tied to this object.
     */
    public void setOfferList(List<favOffers> offerList) {
        favOffers.offerList = offerList;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getTitle() {
        return Title;
    }

    public String getOfferDistance() {
        return offerDistance;
    }

    public String getFav() {
        return fav;
    }

    /**
     * The only mutator, so a row's favourite state can change in place without rebuilding the row.
     */
    public void setFav(String fav) {
        this.fav = fav;
    }
}
