/*
 * Declares an empty class with no members or behaviour.
 */
package com.pelrofen.zdao.enterprise.boss

class BossPlaceholder
