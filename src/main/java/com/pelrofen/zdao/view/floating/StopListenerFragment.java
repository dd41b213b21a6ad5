/*
 * Attaches an invisible fragment under a fixed tag so that a listener hears when the host activity
 * stops. attachTo reuses any fragment already registered under that tag, queues its removal if it
 * is added, then queues a fresh add. Callers set the callback on the returned instance, and onStop
 * forwards to it.
 */
package com.pelrofen.zdao.view.floating;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class StopListenerFragment extends Fragment {

  private static final String TAG = StopListenerFragment.class.getName();
  private OnStopListener listener;

  public static StopListenerFragment attachTo(AppCompatActivity activity) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    StopListenerFragment fragment = (StopListenerFragment) fragmentManager.findFragmentByTag(TAG);
    if (fragment == null) {
      fragment = new StopListenerFragment();
    }
    if (fragment.isAdded() || fragment.isResumed()) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.remove(fragment);
      transaction.commitAllowingStateLoss();
    }
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(fragment, TAG);
    transaction.commitAllowingStateLoss();
    return fragment;
  }

  public void setListener(OnStopListener l) {
    listener = l;
  }

  @Override
  public void onStop() {
    super.onStop();
    // Before setListener is called, stops are ignored.
    if (listener != null) {
      listener.onStop();
    }
  }

  public interface OnStopListener {
    void onStop();
  }
}
