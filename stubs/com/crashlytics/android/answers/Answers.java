// Stand-in for Crashlytics Answers (com.crashlytics.android.answers), which no registry serves.
// Only the members the app calls. Nothing is sent anywhere: custom events are kept in memory for
// this process.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        events.add(event.getCustomType());
    }
}
