package com.mellerel.forgoogle.constant;

public class Constants {

    public static final String TAG = "GooglePay";

    /**
     * Set by the game once its main page is open; OOAP orders are shown only after that.
     */
    public static boolean isOpenMainPage = false;

    /**
     * True while there are OOAP orders that the order page has not shown yet.
     */
    public static boolean isOpenOoapOrders = false;
}
