/*
 * Year constants and an uncategorized label, held in public static fields that are not final.
 */
package com.pelrofen.zdao.category;

public class CategoryYears {

    public static int YEAR_2020 = 2020;

    public static int YEAR_2021 = 2021;

    public static int YEAR_2023 = 2023;

    public static int YEAR_2022 = 2022;

    public static String UNCATEGORIZED = "未分类";
}
