/*
 * Holds one business tag row (name, search keyword, first letter and sort value) and creates its
 * SQLite table with createTable. That call runs two statements that are both guarded by IF NOT
 * EXISTS, so it can run on every database open without touching existing rows.
 */
package com.pelrofen.zdao.db.entity;

import org.greenrobot.greendao.database.Database;

public class BusinessTag {
    /**
     * Null until the row is stored; the _id column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite
     * assigns the number when none is given.
     */
    private Long id;

    private String name; // 标签

    private String search; // 搜索关键字

    private String firstLetter; // 首字母

    /**
     * Stored as TEXT, so any ordering on it compares strings: "10" sorts before "9".
     */
    private String sorted; // 排序先后顺序

    public BusinessTag(Long id, String name, String search, String firstLetter, String sorted) {
        this.id = id;
        this.name = name;
        this.search = search;
        this.firstLetter = firstLetter;
        this.sorted = sorted;
    }

    /**
     * The table must be created before the index, because the index statement names the table.
     * Adding a column here does not change a table that already exists, since IF NOT EXISTS skips
     * the whole statement.
     */
    public static void createTable(Database db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append("IF NOT EXISTS ");
        stringBuilder.append("\"Business_Tag\" ");
        stringBuilder.append("(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        stringBuilder.append("\"NAME\" TEXT,");
        stringBuilder.append("\"SEARCH\" TEXT,");
        stringBuilder.append("\"FIRST_LETTER\" TEXT,");
        stringBuilder.append("\"SORTED\" TEXT);");
        db.execSQL(stringBuilder.toString());

        // The unique index on NAME makes a second row with the same name a constraint conflict.
        // SQLite still allows several rows whose NAME is NULL.
        StringBuilder indexBuilder = new StringBuilder();
        indexBuilder.append("CREATE UNIQUE INDEX ");
        indexBuilder.append("IF NOT EXISTS ");
        indexBuilder.append("IDX_Business_Tag_NAME");
        // The unquoted Business_Tag matches the quoted "Business_Tag" above, because SQLite
        // compares identifiers without regard to case.
        indexBuilder.append(" ON Business_Tag");
        indexBuilder.append(" (");
        indexBuilder.append("\"NAME\"");
        indexBuilder.append(" ASC);");
        db.execSQL(indexBuilder.toString());
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSearch() {
        return search;
    }

    public String getSorted() {
        return sorted;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSorted(String sorted) {
        this.sorted = sorted;
    }

    @Override
    public String toString() {
        return "BusinessTag{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", search='" + search + '\'' +
                ", firstLetter='" + firstLetter + '\'' +
                ", sorted='" + sorted + '\'' +
                '}';
    }

    public BusinessTag() {
    }

}
