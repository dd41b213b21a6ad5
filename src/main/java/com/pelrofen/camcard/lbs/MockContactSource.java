/*
 * A fake ContactProvider that holds eight fixed sample contacts plus 1000 randomly placed ones.
 * start delivers them on a background thread, one contact per callback, about every 5 ms, so
 * onContactsLoaded runs on that worker thread, not the UI thread. This class does not call
 * onComplete.
 */
package com.pelrofen.camcard.lbs;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;

public class MockContactSource implements ContactProvider {

    private ContactData[] contacts = new ContactData[]{
            new ContactData(-1, "张三", "/sdcard/xxx.jpg", null, null, 0, 121.48514, 31.25013,null),
            new ContactData(-1, "李四", null, null, null, 0, 121.52598, 31.22903,null),
            new ContactData(-1, "王五", "/sdcard/xxx.jpg", null, null, 0, 121.42588, 31.26512,null),
            new ContactData(-1, "赵六", "/sdcard/xxx.jpg", null, null, 0, 121.50245, 31.23585,null),
            new ContactData(-1, "孙七", null, null, null, 0, 121.47370, 31.23037,null),
            new ContactData(-1, "公司", "/sdcard/xxx.jpg", null, null, 0, 121.50887, 31.29743,null),
            new ContactData(-1, "酒店", null, null, null, 0, 121.44828, 31.31206,null),
            new ContactData(-1, "示例科技", null, null, null, 0, 121.59390, 31.20325,null),
    };

    Thread thread;


    public MockContactSource(Context context) {
        // The loop starts at 8, the number of fixed entries, so they are kept. Math.random() *
        // 100000 is below 100000, so id falls in 0..99, x in [73, 133) and y in [3, 56); for
        // example, a raw 12345.6 gives x = 45.6 + 73 = 118.6.
        ContactData[] tempContacts = new ContactData[contacts.length + 1000];
        System.arraycopy(contacts, 0, tempContacts, 0, contacts.length);
        for (int i = 8; i < tempContacts.length; i++) {
            int id = (int) ((Math.random() * 100000) % 100);
            double x = (Math.random() * 100000) % 60 + 73;
            double y = (Math.random() * 100000) % 53 + 3;
            tempContacts[i] = new ContactData(-1, "陌生人" + id, "/sdcard/xxx.jpg", null, null, 0, x, y, null);
        }
        this.contacts = tempContacts;
    }

    @Override
    public void start(final ContactCallback callback) {

        // A second call interrupts the existing thread and then starts a new one.
        // Thread.start throws IllegalThreadStateException for a thread that has already been
        // started.
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each contact is sent in a new single-element list, so the receiver sees 1008
                    // separate callbacks.
                    for (int i = 0; i < contacts.length; i++) {
                        SystemClock.sleep(5);
                        ArrayList<ContactData> tempData = new ArrayList<ContactData>();
                        tempData.add(contacts[i]);
                        callback.onContactsLoaded(tempData);
                    }
                }
            });
        } else {
            try {
                thread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A Thread cannot be started twice, so the field is cleared and start recurses once to
            // build and start a fresh thread.
            thread = null;
            start(callback);
            return;
        }

        thread.start();

    }


}
