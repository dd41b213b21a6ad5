/*
 * Runs on the main thread for each status result and decides whether polling ends: it reports true
 * on completion or at the retry cap, otherwise reports false and schedules another check.
 */
package com.pelrofen.zdao.home.contactbook;

import com.pelrofen.zdao.util.LogUtil;

class ContactCheckRunnable implements Runnable {
    final ContactCheckCallback owner;
    final Boolean result;

    ContactCheckRunnable(ContactCheckCallback owner, Boolean result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // Once the retry limit is reached, stop polling and report as finished
        if (owner.fragment.checkCount >= owner.fragment.maxCheckCount) {
            LogUtil.error(ContactBookFragment.TAG, "检查次数超出限制，依然没有得到计算完成的结果");
            owner.listener.onResult(true);
            return;
        }
        // A null result counts as unfinished and leads to another check after 2000 ms.
        if (result != null && result) {
            owner.listener.onResult(true);
        } else {
            owner.listener.onResult(false);
            owner.fragment.scheduleCheck(2 * 1000, owner.listener);
        }
    }
}
