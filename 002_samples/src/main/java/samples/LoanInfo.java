/*
 * Holds one loan's terms, the computed payment and a text message as a JavaBean: a no-argument
 * constructor and a getter and setter for each field, which bean serialization needs to write and
 * rebuild it.
 */
package samples;

/**
 * A loan and its monthly payment, with a message from the service; sent by Axis as a bean.
 */
public class LoanInfo {
    private double principal;
    private int months;
    private float rate;
    private double payment;
    private String message;

    /**
     * Bean deserialization builds the object with this constructor and then fills it through the
     * setters, so it must stay.
     */
    public LoanInfo() {
    }

    public LoanInfo(double principal, int months, float rate, double payment) {
        // Leaves the message null.
        this(principal, months, rate, payment, null);
    }

    public LoanInfo(double principal, int months, float rate, double payment, String message) {
        this.principal = principal;
        this.months = months;
        this.rate = rate;
        this.payment = payment;
        this.message = message;
    }

    public double getPrincipal() {
        return principal;
    }

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
