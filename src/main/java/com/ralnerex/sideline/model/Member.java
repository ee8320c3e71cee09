/*
 * Club member record decoded from JSON, with a constructor for building a member from id and name
 * alone and setters for the photo and the contact lists, so code can fill those after decoding.
 * The other fields are set only by Gson. equals and hashCode compare all thirteen fields,
 * including the ones with setters, so a member changed through a setter while it sits in a HashSet
 * or serves as a HashMap key is no longer found there.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * A club member. Lists hold plain strings (addresses, phone numbers). equals and hashCode cover every
 * field, so the same member sent with fewer details is a different value.
 */
public class Member {

    private String memberId;

    private String memberName;

    private String photoUrl;

    /**
     * emails, contactEmails and billingEmails are separate lists; equals compares each in order,
     * so the same addresses in another order make the members differ.
     */
    private List<String> emails;

    private List<String> contactEmails;

    private List<String> billingEmails;

    private List<String> phoneNumbers;

    private List<String> mobileNumbers;

    /**
     * Day of the month, 1 to 31; 0 when unknown.
     */
    private int birthDay;

    /**
     * Month of the year, 1 to 12; 0 when unknown.
     */
    private int birthMonth;

    /**
     * Formatted as the server sends it; null hides the balance.
     */
    private String paymentBalance;

    private List<Payment> payments;

    /**
     * True when the server holds a detail record beyond id and name.
     */
    private boolean hasDetails;

    /**
     * Needed because the two-argument constructor exists; Gson can create an instance through it,
     * with every field starting as null, 0 or false.
     */
    public Member() {
        // define empty constructor
    }

    /**
     * Every other field keeps its default, so hasDetails is false and the lists are null; such a
     * member is not equal to a fully decoded one with the same id and name.
     */
    public Member(String memberId, String memberName) {
        this.memberId = memberId;
        this.memberName = memberName;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public List<String> getEmails() {
        return emails;
    }

    public List<String> getContactEmails() {
        return contactEmails;
    }

    public List<String> getBillingEmails() {
        return billingEmails;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<String> getMobileNumbers() {
        return mobileNumbers;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public String getPaymentBalance() {
        return paymentBalance;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    /**
     * Gson reads and writes the field directly, so this getter's name plays no part in decoding.
     */
    public boolean hasDetails() {
        return hasDetails;
    }

    /**
     * The setters store the given reference without copying, so later changes to the passed list
     * show up in this member, in its equals and in its hash code.
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setContactEmails(List<String> contactEmails) {
        this.contactEmails = contactEmails;
    }

    public void setBillingEmails(List<String> billingEmails) {
        this.billingEmails = billingEmails;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setMobileNumbers(List<String> mobileNumbers) {
        this.mobileNumbers = mobileNumbers;
    }

    @Override
    public String toString() {
        return "Member [memberId=" + memberId + ", memberName=" + memberName + ", photoUrl=" + photoUrl
                + ", emails=" + emails + ", contactEmails=" + contactEmails + ", billingEmails=" + billingEmails
                + ", phoneNumbers=" + phoneNumbers + ", mobileNumbers=" + mobileNumbers + ", birthDay=" + birthDay
                + ", birthMonth=" + birthMonth + ", paymentBalance=" + paymentBalance + ", payments=" + payments
                + ", hasDetails=" + hasDetails + "]";
    }

    @Override
    public int hashCode() {
        // Same scheme as Location: 31 times the running result plus each field's hash, nulls as 0;
        // int overflow wraps around, which hashCode allows.
        int prime = 31;
        int result = 1;
        result = prime * result + ((billingEmails == null) ? 0 : billingEmails.hashCode());
        // The birth parts are added as plain ints, so an unknown day (0) hashes differently from
        // any real day 1 to 31.
        result = prime * result + birthDay;
        result = prime * result + birthMonth;
        result = prime * result + ((contactEmails == null) ? 0 : contactEmails.hashCode());
        result = prime * result + ((emails == null) ? 0 : emails.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (hasDetails ? 1231 : 1237);
        result = prime * result + ((memberId == null) ? 0 : memberId.hashCode());
        result = prime * result + ((memberName == null) ? 0 : memberName.hashCode());
        result = prime * result + ((mobileNumbers == null) ? 0 : mobileNumbers.hashCode());
        result = prime * result + ((paymentBalance == null) ? 0 : paymentBalance.hashCode());
        result = prime * result + ((payments == null) ? 0 : payments.hashCode());
        result = prime * result + ((phoneNumbers == null) ? 0 : phoneNumbers.hashCode());
        result = prime * result + ((photoUrl == null) ? 0 : photoUrl.hashCode());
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
        // getClass rather than instanceof, so a subclass instance never equals a plain Member.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Member other = (Member) obj;
        if (billingEmails == null) {
            if (other.billingEmails != null) {
                return false;
            }
        } else if (!billingEmails.equals(other.billingEmails)) {
            return false;
        }
        // Primitives are compared with != directly; only the reference fields need the null
        // checks.
        if (birthDay != other.birthDay) {
            return false;
        }
        if (birthMonth != other.birthMonth) {
            return false;
        }
        if (contactEmails == null) {
            if (other.contactEmails != null) {
                return false;
            }
        } else if (!contactEmails.equals(other.contactEmails)) {
            return false;
        }
        if (emails == null) {
            if (other.emails != null) {
                return false;
            }
        } else if (!emails.equals(other.emails)) {
            return false;
        }
        if (hasDetails != other.hasDetails) {
            return false;
        }
        if (memberId == null) {
            if (other.memberId != null) {
                return false;
            }
        } else if (!memberId.equals(other.memberId)) {
            return false;
        }
        if (memberName == null) {
            if (other.memberName != null) {
                return false;
            }
        } else if (!memberName.equals(other.memberName)) {
            return false;
        }
        if (mobileNumbers == null) {
            if (other.mobileNumbers != null) {
                return false;
            }
        } else if (!mobileNumbers.equals(other.mobileNumbers)) {
            return false;
        }
        if (paymentBalance == null) {
            if (other.paymentBalance != null) {
                return false;
            }
        } else if (!paymentBalance.equals(other.paymentBalance)) {
            return false;
        }
        // List.equals compares element by element, so Payment's own equals decides whether two
        // payment lists match.
        if (payments == null) {
            if (other.payments != null) {
                return false;
            }
        } else if (!payments.equals(other.payments)) {
            return false;
        }
        if (phoneNumbers == null) {
            if (other.phoneNumbers != null) {
                return false;
            }
        } else if (!phoneNumbers.equals(other.phoneNumbers)) {
            return false;
        }
        if (photoUrl == null) {
            if (other.photoUrl != null) {
                return false;
            }
        } else if (!photoUrl.equals(other.photoUrl)) {
            return false;
        }
        // Reached only when all thirteen fields matched.
        return true;
    }
}
