package com.pelrofen.zdao.api.retrofit.entity;

import java.io.Serializable;

/**
 * One job-function filter option of a people search ({@link SearchUser#getJobFunctionFilter()}).
 * The app passes the options on as they came and reads none of their fields itself.
 */
public class FunctionItem implements Serializable {
}
