package com.pelrofen.zdao.api.retrofit.entity.map;

/**
 * An industry tree node; both IndustryInfo classes implement it so callers can hold them as one type.
 */
public interface IndustryNode {
    String getCode();

    String getIndustryCode();

    String getIndustryString();

    IndustryNode[] getChildren();
}
