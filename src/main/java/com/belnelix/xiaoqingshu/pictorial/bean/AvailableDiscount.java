package com.belnelix.xiaoqingshu.pictorial.bean;

import java.io.Serializable;

/**
 * One discount an order may use; an item of {@link Discounts#getAvailableDiscounts()}.
 * Nothing reads its fields yet, so it holds none.
 */
public class AvailableDiscount implements Serializable {
}
