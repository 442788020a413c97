/*
 * Its public value field carries the LoanInfo into a call and back out with the service's changes.
 */
package samples;

import javax.xml.rpc.holders.Holder;

/**
 * Holder for an inout LoanInfo parameter.
 */
public class LoanInfoHolder implements Holder {
    public LoanInfo value;

    public LoanInfoHolder() {
    }
}
