package com.mellerel.forgoogle.bean;

import java.io.Serializable;

/**
 * A purchase of an OOAP product (bought outside the game) that waits for the player to confirm it,
 * with the product's details once they are queried.
 */
public class GoogleOOAPOrder implements Serializable {

    private final GooglePurchase purchase;
    private GoogleProductDetails details;

    public GoogleOOAPOrder(GooglePurchase purchase) {
        this.purchase = purchase;
    }

    public GooglePurchase getPurchase() {
        return purchase;
    }

    public GoogleProductDetails getDetails() {
        return details;
    }

    public void setDetails(GoogleProductDetails details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "GoogleOOAPOrder{purchase=" + purchase.getOriginalJson() + ", details=" + details + "}";
    }
}
