/*
 * Holds one payment as received, with value equality over both fields, so equal payments match in
 * sets and lists.
 */
package com.ralnerex.sideline.model;

/**
 * A payment on a member's balance. The amount is kept as the text the server sends.
 */
public class Payment {

    private String paymentId;

    private String amount;

    public String getPaymentId() {
        return paymentId;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "Payment [paymentId=" + paymentId + ", amount=" + amount + "]";
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes in the usual 31-based way; with both fields null the
        // result is 31 * (31 * 1 + 0) + 0 = 961.
        int prime = 31;
        int result = 1;
        result = prime * result + ((amount == null) ? 0 : amount.hashCode());
        result = prime * result + ((paymentId == null) ? 0 : paymentId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Payment other = (Payment) obj;
        // Two null amounts count as equal, and a null never matches a non-null; amounts are
        // compared as text, so "5.0" and "5.00" differ.
        if (amount == null) {
            if (other.amount != null) {
                return false;
            }
        } else if (!amount.equals(other.amount)) {
            return false;
        }
        if (paymentId == null) {
            if (other.paymentId != null) {
                return false;
            }
        } else if (!paymentId.equals(other.paymentId)) {
            return false;
        }
        return true;
    }
}
