/*
 * Receives batches of loaded contacts from a provider, plus a completion notice.
 */
package com.pelrofen.camcard.lbs;

import java.util.ArrayList;

public interface ContactCallback {
    void onContactsLoaded(ArrayList<ContactData> contacts);
    void onComplete();
}
