package samples;

import org.apache.axis.MessageContext;
import org.apache.axis.security.AuthenticatedUser;

public class Loan {

    /**
     * Calculate loan payment
     *
     * @param p loan amount
     * @param m number months
     * @param r rate
     * @return monthly payment, or 0 if the rate is outside 0..1
     */
    public double calculate(double p, int m, float r) {

        if ((r < 0) || (r > 1)) {
            return 0.0;
        }
        // Standard annuity payment with r as the per-month rate. Example: p=1000, m=12, r=0.01
        // gives 10/(1-1.01^-12) ≈ 88.85. A zero rate pays the loan off in equal parts, p/m.
        return (r == 0) ? p / m : p * (r / (1.0 - Math.pow(1.0F + r, -m)));
    }

    /**
     * Calculate loan payment and return it as a complex type
     * @param p loan amount (treated as 0 if the rate is outside 0..1)
     * @param m number months
     * @param r rate
     * @return loan info holding the monthly payment
     */

    public LoanInfo calculateReturnComplex(double p, int m, float r) {

        if ((r < 0) || (r > 1)) {
            // Zeroing the principal makes the payment 0 while the returned LoanInfo still carries
            // the given months and rate.
            p = 0.0;
        }
        double mPayments = calculate(p, m, r);

        return new LoanInfo(p, m, r, mPayments);
    }

    /**
     * Recalculates the loan in the holder and replaces its value (inout complex type)
     */
    public void calculateInoutComplex(LoanInfoHolder lHolder) {
        LoanInfo l = lHolder.value;

        // Replaces the holder's value with a new LoanInfo instead of changing the old one.
        lHolder.value = calculateReturnComplex(l.getPrincipal(), l.getMonths(),
            l.getRate());
    }

     public LoanInfo  authCalculate(double p, int m) {
        String message;
        /**
         * Handle authentication information here. The "MessageContext" gives
         * access to the authenticated user, whose name decides the rate and
         * term limit; a matching message is returned in the loan info.
         */
 
         MessageContext msgContext = MessageContext.getCurrentContext();
        AuthenticatedUser  auser = (AuthenticatedUser)msgContext.getProperty(MessageContext.AUTHUSER);
        String auserName = auser.getName();
        float r;
        int terms;

        // Calling equals on the literal keeps a null user name out of the AxisUser branch.
        if ("AxisUser".equals(auserName))
        {
             r = 0.05F;
             terms = m;
             message = "Interest rate for AxisUser is 5% ";
        } else {
            r = 0.08F;
             // Other users get 8% and at most 12 months, so m=24 is priced as 12.
             if (m > 12)
               terms = 12;
             else
               terms = m;
             message = "Anyone other than AxisUser has some limitation, terms cannot be greater than 12 months";  
        }
        return new LoanInfo(p, terms, r, calculate(p, terms , r), message);
    }
    
}
