package com.pelrofen.zdao.api.retrofit.entity.map;

/**
 * Marker type with no methods; both IndustryInfo classes implement it so callers can hold them as
 * one type.
 */
public interface IndustryNode {
}
