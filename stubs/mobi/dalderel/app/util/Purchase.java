// Stand-in for the in-app billing helper's Purchase: the item bought and the developer payload the
// purchase was started with.
package mobi.dalderel.app.util;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
