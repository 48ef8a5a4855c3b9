/*
 * Mutable pair of a company id and a company name, both strings that stay null until set; the
 * setters accept any value, null included.
 */
package com.torlemex.qxswt.model;

public class HistoryModel {
    private String companyId;
    private String companyName;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
