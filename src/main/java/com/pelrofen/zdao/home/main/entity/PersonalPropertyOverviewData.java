/*
 * Holds Gson-parsed counts for a personal overview, grouped into four sections, plus a sequence
 * list of strings. The nested classes keep their counts in private fields that Gson fills by
 * reflection. An absent key leaves a count at 0, and an absent section makes its getter return
 * null.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonalPropertyOverviewData implements Serializable {
    /**
     * Returned exactly as parsed. This class does not check its entries against the four section
     * names.
     */
    @SerializedName("sequence")
    private List<String> sequence;
    @SerializedName("attention")
    private Attention attention;
    @SerializedName("document")
    private Document document;
    @SerializedName("resume")
    private Resume resume;
    @SerializedName("acquaintance")
    private Acquaintance acquaintance;

    public Acquaintance getAcquaintance() {
        return acquaintance;
    }

    public Attention getAttention() {
        return attention;
    }

    public Document getDocument() {
        return document;
    }

    public Resume getResume() {
        return resume;
    }

    public List<String> getSequence() {
        return sequence;
    }

    public static class Resume {
        @SerializedName("my_resume_count")
        private int resumeCount;
        @SerializedName("job_count")
        private int jobCount;
    }

    public static class Document {
        @SerializedName("my_doc_count")
        private int myDocCount;
        @SerializedName("recv_doc_count")
        private int recvDocCount;
        @SerializedName("userful_ex_count")
        private int usefulExCount;
    }

    public static class Attention {
        @SerializedName("company_count")
        private int companyCount;
        @SerializedName("person_count")
        private int personCount;
    }

    public static class Acquaintance {
        @SerializedName("company_count")
        private int companyCount;
        @SerializedName("job_count")
        private int jobCount;
    }
}
