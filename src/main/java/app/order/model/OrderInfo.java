/*
 * Plain data holder for an order, pairing product display fields with payment fields. Every value,
 * including price, is kept as a String with no parsing or checks.
 */
package app.order.model;

public class OrderInfo {
    public Product product;
    public Payment payment;

    public static class Product {
        public String name;
        public String title;
        public String price;
        public String currency;
    }

    public static class Payment {
        public String type;
        public String id;
        public String value;
        public String extra;
    }
}
