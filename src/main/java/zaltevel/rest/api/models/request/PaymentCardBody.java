package zaltevel.rest.api.models.request;

/**
 * A change to a stored card: its new expiry, as "MM-yyyy".
 */
public class PaymentCardBody {
    private String expiry;

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
