/*
 * Plain record for a saved-contact row. It holds a Long key, the person's id, the card fields
 * (name, company, depart, job, phone, email, qq, weixin) and the contact and raw contact ids, all
 * as strings. It has no logic. The full constructor fills every field in one call, and the empty
 * one leaves them all null for the setters.
 */
package com.pelrofen.zdao.persondetails.entity;

/**
 * A person saved to the phone contacts (table SAVE_CONTACT): who it is, the card data written,
 * and the ids of the contact and raw contact created for it.
 */
public class SaveContact {
    /**
     * A boxed Long, so the key can be null, unlike a primitive long.
     */
    private Long id;
    private String personid;
    private String name;
    private String company;
    private String depart;
    private String job;
    /**
     * contactid and rawcontactid are stored as strings, not numbers.
     */
    private String contactid;
    private String phone;
    private String email;
    private String qq;
    private String weixin;
    private String rawcontactid;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public SaveContact() {
    }

    /**
     * The arguments follow the field order, with contactid between job and phone and rawcontactid
     * last. All but the first are Strings, so swapping two of them still compiles and silently
     * stores values in the wrong fields.
     */
    public SaveContact(Long id, String personid, String name, String company, String depart,
            String job, String contactid, String phone, String email, String qq, String weixin,
            String rawcontactid) {
        this.id = id;
        this.personid = personid;
        this.name = name;
        this.company = company;
        this.depart = depart;
        this.job = job;
        this.contactid = contactid;
        this.phone = phone;
        this.email = email;
        this.qq = qq;
        this.weixin = weixin;
        this.rawcontactid = rawcontactid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getRawcontactid() {
        return rawcontactid;
    }

    public void setRawcontactid(String rawcontactid) {
        this.rawcontactid = rawcontactid;
    }
}
