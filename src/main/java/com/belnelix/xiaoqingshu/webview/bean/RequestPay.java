/*
 * Nests the paid order: an OrderBean with its id, account, integer total, currency and line items,
 * each ItemsBean carrying an item id, category, integer unit price and amount. Holds no logic;
 * every field is a plain value set and read through accessors.
 */
package com.belnelix.xiaoqingshu.webview.bean;

import java.util.List;

/**
 * What a web page sends with JS requestPay: the order being paid, kept for the statistics report
 * once WeChat answers that the payment went through.
 */
public class RequestPay {
    /**
     * Null until set; readers must check it before reaching the order's fields.
     */
    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    /**
     * Static nested, so it can be built or read without a RequestPay instance.
     */
    public static class OrderBean {
        private String orderId;
        private String accountId;
        /**
         * An int, so a fractional total can't be stored here.
         */
        private int total;
        private String currencyType;
        /**
         * May be null when no items are set; iterate only after a null check.
         */
        private List<ItemsBean> items;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public void setCurrencyType(String currencyType) {
            this.currencyType = currencyType;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * Static nested inside OrderBean; one per line of the order.
         */
        public static class ItemsBean {
            private String itemId;
            private String category;
            /**
             * An int like total, so each price is a whole number in whatever unit the page sends.
             */
            private int unitPrice;
            private int amount;

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public int getUnitPrice() {
                return unitPrice;
            }

            public void setUnitPrice(int unitPrice) {
                this.unitPrice = unitPrice;
            }

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }
        }
    }
}
