/*
 * Serializable class with no fields, so its instances carry no data.
 */
package com.pelrofen.zdao.relationship;

import java.io.Serializable;

public class EmptyData implements Serializable {
}
