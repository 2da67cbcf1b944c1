package app.order.model;

/** The data of a login check: a code, the app package it may ask for, a message and an address. */
public class Product {
    public String code;
    public String param;
    public String message;
    public String url;
}
