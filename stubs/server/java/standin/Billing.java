// Stand-in for PayPal's servers behind the API's paypal/ calls (consent, access token, payment).
package standin;

/**
 * Refuses every PayPal consent and token and answers every charge unpaid; only a test's own call
 * grants consent or approves payments, until it takes them back.
 */
public final class Billing {

    private static volatile boolean consentGranted;
    private static volatile boolean paymentsApproved;

    private Billing() {
    }

    public static void grantConsent(boolean granted) {
        consentGranted = granted;
    }

    public static void approvePayments(boolean approved) {
        paymentsApproved = approved;
    }

    static boolean consentGranted() {
        return consentGranted;
    }

    static boolean paymentsApproved() {
        return paymentsApproved;
    }
}
