package app.sdk.core.model;

import app.order.model.Product;

public class CheckResult {
    public Product data;
}
