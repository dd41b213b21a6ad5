package com.pelrofen.zdao.enterprise.company.entity;

import java.io.Serializable;

/**
 * A label of a company in its basic info ("labels"); the page reads no field of it yet.
 */
public class CompanyLabelInfo implements Serializable {
}
