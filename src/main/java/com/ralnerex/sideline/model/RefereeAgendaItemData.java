/*
 * Adds the referee's identifying strings to the common agenda item data; toString puts its own
 * fields first and then appends the parent's.
 */
package com.ralnerex.sideline.model;

/**
 * Detail of a referee agenda item. memberName is the referee.
 */
public class RefereeAgendaItemData extends AgendaItemData {

    /**
     * All four values are plain strings, and each is null when it was not set.
     */
    private String verificationCode;

    private String bondsNumber;

    private String cardNumber;

    private String memberName;

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getBondsNumber() {
        return bondsNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getMemberName() {
        return memberName;
    }

    @Override
    public String toString() {
        return "RefereeAgendaItemData [verificationCode=" + verificationCode + ", bondsNumber=" + bondsNumber
                + ", cardNumber=" + cardNumber + ", memberName=" + memberName + ", " + super.toString() + "]";
    }
}
