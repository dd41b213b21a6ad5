/*
 * Carries per-category hit counts from one combined search response, with one nested object per
 * JSON key: company, person, product, business, job and web. A section is null when its key is
 * absent, so callers must check for null before calling getTotal. Only Company carries result
 * rows, as CompanyItem entries with id, name and logo. The other sections hold just a total.
 */
package com.pelrofen.zdao.search.entity;

import java.io.Serializable;
import java.util.List;

public class MultiSearchEntity implements Serializable {

    @com.google.gson.annotations.SerializedName("company")
    private Company company;

    @com.google.gson.annotations.SerializedName("person")
    private Person person;

    @com.google.gson.annotations.SerializedName("product")
    private Product product;

    @com.google.gson.annotations.SerializedName("business")
    private Business business;

    @com.google.gson.annotations.SerializedName("job")
    private Job job;

    /**
     * Mapped from the key "web", although the field is named webPage.
     */
    @com.google.gson.annotations.SerializedName("web")
    private WebPageEntity webPage;

    public Business getBusiness() {
        return business;
    }

    public Company getCompany() {
        return company;
    }

    public Job getJob() {
        return job;
    }

    public Person getPerson() {
        return person;
    }

    public Product getProduct() {
        return product;
    }

    public WebPageEntity getWebPage() {
        return webPage;
    }

    /**
     * Person, Product, Job and Business share one shape: a single int total that stays 0 when its
     * key is missing.
     */
    public static class Person implements Serializable {
        @com.google.gson.annotations.SerializedName("total")
        private int total;

        public int getTotal() {
            return total;
        }
    }

    public static class Product implements Serializable {
        @com.google.gson.annotations.SerializedName("total")
        private int total;

        public int getTotal() {
            return total;
        }
    }

    public static class Job implements Serializable {
        @com.google.gson.annotations.SerializedName("total")
        private int total;

        public int getTotal() {
            return total;
        }
    }

    public static class Business implements Serializable {
        @com.google.gson.annotations.SerializedName("total")
        private int total;

        public int getTotal() {
            return total;
        }
    }

    /**
     * Like the sibling sections, this class implements Serializable, so a MultiSearchEntity with
     * a non-null webPage can be serialized.
     */
    public static class WebPageEntity implements Serializable {
        @com.google.gson.annotations.SerializedName("total")
        private int total;

        public int getTotal() {
            return total;
        }
    }

    public static class Company implements Serializable {

        /**
         * Read from its own key, independently of itemList, so nothing here ties this count to the
         * list's size.
         */
        @com.google.gson.annotations.SerializedName("total")
        private int total;

        /**
         * Null if "items" is absent; an empty JSON array gives an empty list instead.
         */
        @com.google.gson.annotations.SerializedName("items")
        private List<CompanyItem> itemList;

        public int getTotal() {
            return total;
        }

        public List<CompanyItem> getItemList() {
            return itemList;
        }
    }

    /**
     * Declared beside Company rather than inside it. Here it is reached only through Company's
     * itemList.
     */
    public static class CompanyItem implements Serializable {
        @com.google.gson.annotations.SerializedName("id")
        private String id;

        @com.google.gson.annotations.SerializedName("name")
        private String name;

        @com.google.gson.annotations.SerializedName("logo")
        private String logo;

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }
    }
}
