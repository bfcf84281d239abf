// Stand-in for Baidu OCR's ID card result (not served): one Word per card field, null when absent.
package com.baidu.ocr.sdk.model;

/**
 * Holds only the eight fields given to its constructor, whereas the SDK's result also reports
 * other card fields, such as the birth date, that have no getter here.
 */
public class IDCardResult {
    private final Word name, gender, ethnic, idNumber, address, expiryDate, signDate, issueAuthority;

    public IDCardResult(Word name, Word gender, Word ethnic, Word idNumber, Word address,
                        Word expiryDate, Word signDate, Word issueAuthority) {
        this.name = name;
        this.gender = gender;
        this.ethnic = ethnic;
        this.idNumber = idNumber;
        this.address = address;
        this.expiryDate = expiryDate;
        this.signDate = signDate;
        this.issueAuthority = issueAuthority;
    }

    public Word getName() { return name; }
    public Word getGender() { return gender; }
    public Word getEthnic() { return ethnic; }
    public Word getIdNumber() { return idNumber; }
    public Word getAddress() { return address; }
    public Word getExpiryDate() { return expiryDate; }
    public Word getSignDate() { return signDate; }
    public Word getIssueAuthority() { return issueAuthority; }

    @Override
    public String toString() {
        return "IDCardResult{name=" + name + ", gender=" + gender + ", ethnic=" + ethnic
                + ", idNumber=" + idNumber + ", address=" + address + ", expiryDate=" + expiryDate
                + ", signDate=" + signDate + ", issueAuthority=" + issueAuthority + "}";
    }
}
