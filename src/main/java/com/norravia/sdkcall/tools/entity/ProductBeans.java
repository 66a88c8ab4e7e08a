package com.norravia.sdkcall.tools.entity;

import java.util.List;

/**
 * Reply of pay/get_product: result 0 and the products of the current store. Each product has the
 * game's id (productId), the store's id (storeProductId), a price as plain number text and an
 * ISO 4217 currency code.
 */
public class ProductBeans {
    private int result;
    private List<ProductsBean> products;

    public int getResult() {
        return result;
    }

    /**
     * Null when the reply carried no product list.
     */
    public List<ProductsBean> getProducts() {
        return products;
    }

    public static class ProductsBean {
        private String productId;
        private String storeProductId;
        private String price;
        private String currency;

        public String getProductId() {
            return productId;
        }

        public String getStoreProductId() {
            return storeProductId;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
