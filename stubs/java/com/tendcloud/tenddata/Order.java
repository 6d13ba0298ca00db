// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which no registry serves. Nothing is
// sent anywhere: an order with its items, as TCAgent records it.
package com.tendcloud.tenddata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    private final JSONObject json = new JSONObject();
    private final JSONArray items = new JSONArray();

    private Order() {
    }

    public static Order createOrder(String orderId, int total, String currencyType) {
        Order order = new Order();
        try {
            order.json.put("orderId", orderId).put("total", total).put("currencyType", currencyType).put("items", order.items);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return order;
    }

    public Order addItem(String itemId, String category, int unitPrice, int amount) {
        try {
            items.put(new JSONObject().put("itemId", itemId).put("category", category).put("unitPrice", unitPrice).put("amount", amount));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
