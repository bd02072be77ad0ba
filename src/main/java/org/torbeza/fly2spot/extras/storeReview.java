package org.torbeza.fly2spot.extras;

import java.util.ArrayList;
import java.util.List;

/**
 * One review: who wrote it, the text and the stars given; the static list is shared by every
 * caller.
 */
public class storeReview {
    public static List<storeReview> reviewList = new ArrayList<storeReview>();
    private String userId;
    private String userName;
    private String content;
    private String rate;

    public storeReview() {
    }

    public storeReview(String userId, String userName, String content, String rate) {
        this.userId = userId;
        this.userName = userName;
        this.content = content;
        this.rate = rate;
    }

    public static void setReviewList(List<storeReview> reviewList) {
        storeReview.reviewList = reviewList;
    }

    public String getReviewUserName() {
        return userName;
    }

    public String getReviewContent() {
        return content;
    }

    public String getReviewRate() {
        return rate;
    }
}
