// Stand-in for Crashlytics Answers' custom event (com.crashlytics.android.answers), which no
// registry serves: an event named by its type.
package com.crashlytics.android.answers;

public class CustomEvent {

    private final String customType;

    public CustomEvent(String customType) {
        this.customType = customType;
    }

    public String getCustomType() {
        return customType;
    }
}
