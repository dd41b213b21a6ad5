package com.pelrofen.zdao.api.retrofit.entity;

import java.io.Serializable;

/**
 * One cell of a home-page grid module ("data_list" of {@link HomeConfigItem.Data}). The app keeps
 * the cells as they came and reads none of their fields itself.
 */
public class HomeGridData implements Serializable {
}
