/*
 * Empty serializable type with no fields, so an instance carries no data.
 */
package com.pelrofen.zdao.jpush;

import java.io.Serializable;

public class RegisterEntity implements Serializable {
}
