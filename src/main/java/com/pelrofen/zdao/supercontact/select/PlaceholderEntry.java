/*
 * Empty type with only a no-argument constructor and no state.
 */
package com.pelrofen.zdao.supercontact.select;

public class PlaceholderEntry {

    public PlaceholderEntry(){
        
    }
}
