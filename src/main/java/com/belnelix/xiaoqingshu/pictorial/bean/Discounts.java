/*
 * Serializable holder for discount data: a list of available discounts, the ids of preferred
 * discounts and a preferred discount amount, with plain getters and setters and no checks.
 */
package com.belnelix.xiaoqingshu.pictorial.bean;

import java.io.Serializable;
import java.util.List;

public class Discounts implements Serializable {
    private List<AvailableDiscount> availableDiscounts;
    private int[] preferredDiscountIds;
    private float preferredDiscountAmount;

    public List<AvailableDiscount> getAvailableDiscounts() {
        return availableDiscounts;
    }

    public void setAvailableDiscounts(List<AvailableDiscount> availableDiscounts) {
        this.availableDiscounts = availableDiscounts;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this object.
     */
    public int[] getPreferredDiscountIds() {
        return preferredDiscountIds;
    }

    public void setPreferredDiscountIds(int[] preferredDiscountIds) {
        this.preferredDiscountIds = preferredDiscountIds;
    }

    public float getPreferredDiscountAmount() {
        return preferredDiscountAmount;
    }

    public void setPreferredDiscountAmount(float preferredDiscountAmount) {
        this.preferredDiscountAmount = preferredDiscountAmount;
    }
}
