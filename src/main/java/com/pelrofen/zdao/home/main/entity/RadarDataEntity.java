package com.pelrofen.zdao.home.main.entity;

import java.io.Serializable;

/**
 * The home page's contact radar data, kept by CacheManager in its own cache file.
 */
public class RadarDataEntity implements Serializable {
}
