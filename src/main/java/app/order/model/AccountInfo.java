package app.order.model;

public class AccountInfo {
    public String key;
    public String value;
}
