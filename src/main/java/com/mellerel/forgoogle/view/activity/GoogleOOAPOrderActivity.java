/*
 * Builds one row per order from the layout, with a confirm button that settles that order through
 * BillingManager. A second button settles every order still listed. Before any click, it records
 * the shown product ids in shared preferences and clears the flag for unshown orders.
 */
package com.mellerel.forgoogle.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerel.forgoogle.BillingManager;
import com.mellerel.forgoogle.PluginBase;
import com.mellerel.forgoogle.R;
import com.mellerel.forgoogle.bean.GoogleOOAPOrder;
import com.mellerel.forgoogle.constant.Constants;

import java.util.List;

/**
 * Lists the OOAP orders of the "list_parameter" extra, each with its title and price, for the
 * player to confirm one by one or all at once. The product ids shown are recorded, so that the
 * same orders open the page again only after a confirm.
 */
public class GoogleOOAPOrderActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_ooap_order);
        // The click handlers remove from this list, so it must support remove; a missing extra
        // gives null and the loop below then throws.
        List<GoogleOOAPOrder> orders = (List<GoogleOOAPOrder>) getIntent().getSerializableExtra("list_parameter");
        LinearLayout list = findViewById(R.id.ooap_order_list);
        StringBuilder shown = new StringBuilder(
                PluginBase.getSpString(this, "google_ooap_order_history", "google_ooap_order"));
        for (GoogleOOAPOrder order : orders) {
            View row = getLayoutInflater().inflate(R.layout.item_google_ooap_order, list, false);
            // With no details, the title falls back to the product id and the price is left blank.
            boolean hasDetails = order.getDetails() != null;
            ((TextView) row.findViewById(R.id.ooap_order_title)).setText(
                    hasDetails ? order.getDetails().getTitle() : order.getPurchase().getProductId());
            ((TextView) row.findViewById(R.id.ooap_order_price)).setText(
                    hasDetails ? order.getDetails().getPrice() : "");
            // Confirms only this order, then drops it from the list and the page. Once the last
            // row goes, the page closes.
            row.findViewById(R.id.ooap_order_confirm).setOnClickListener(v -> {
                BillingManager.getInstance().confirmSingleOOAPOrder(order);
                orders.remove(order);
                list.removeView(row);
                if (orders.isEmpty()) {
                    finish();
                }
            });
            list.addView(row);
            // Each id is followed by a comma, so history "a," with order b becomes "a,b,". An id
            // shown again is added again.
            shown.append(order.getPurchase().getProductId()).append(',');
        }
        // The handler uses the same list, so after single confirms it covers only the orders still
        // shown.
        findViewById(R.id.ooap_confirm_all).setOnClickListener(v -> {
            BillingManager.getInstance().confirmAllOOAPOrders(orders);
            finish();
        });
        // Saved once, when the page is built, so the ids are recorded even if the player confirms
        // nothing.
        PluginBase.saveSpString(this, "google_ooap_order_history", "google_ooap_order", shown.toString());
        // Cleared here because the waiting orders are now on screen.
        Constants.isOpenOoapOrders = false;
    }
}
