/*
 * Screen where the user cycles through suggested comments for one contact and sends the one
 * currently shown. The name, id and suggestion list arrive as Intent extras written by start3.
 * Sending goes through a confirmation dialog, then the server request. On success, the shown text
 * is posted on EventBus as a CommendFriendLabel before the screen closes.
 */
package com.pelrofen.zdao.relationship.commendfriend;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.FriendListEntity;
import com.pelrofen.zdao.relationship.commendfriend.label.CommendFriendLabel;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 关系网评价
 */
public class ConfirmCommentFriendActivity extends AppCompatActivity {
  /**
   * Contact id from the Intent, sent as the target of the comment request.
   */
  private String id;
  private String name;
  private ArrayList<String> comments;

  /**
   * Counter for the next suggestion to show; only its value modulo the list size is used, so it
   * wraps around the list.
   */
  private int commentIndex = 0;
  /**
   * The comment text shown and sent. It stays "" until the first delayed cycle step has run.
   */
  private String currentComment = "";

  private TextView titleView;
  private TextView letterView;
  private TextView nameView;
  private AppCompatButton commendButton;
  private View refreshIcon;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent() != null) {
      // Extras must be read before initViews, which uses name and comments.
      readIntent(getIntent());
    }
    setContentView(R.layout.activity_confirm_commend);
    initToolbar();
    initViews();
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.tool_bar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    TextView title = findViewById(R.id.tv_toolbar_center);
    title.setText(R.string.comment_contact_friends);
  }

  private void initViews() {
    letterView = findViewById(R.id.tv_letter);
    commendButton = findViewById(R.id.btn_commend);
    nameView = findViewById(R.id.tv_name);
    titleView = findViewById(R.id.comment_title);
    // Shows the first suggestion without the rotation animation.
    showCommentCycle(false);
    setLetter();
    nameView.setText(name);
    commendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendComment();
      }
    });
    refreshIcon = findViewById(R.id.icon_refresh);
    // Each tap on the summary area spins the refresh icon and moves to the next suggestion.
    findViewById(R.id.comment_summary).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showCommentCycle(true);
      }
    });
  }

  private void readIntent(Intent intent) {
    name = intent.getStringExtra("NAME");
    intent.getStringExtra("PHONE");
    comments = (ArrayList<String>) intent.getSerializableExtra("COMMENTS");
    id = intent.getStringExtra("ID");
  }

  private void setLetter() {
    String letter = null;
    // The initial is the first character of the trimmed name, or "#" when the name is null, empty
    // or blank. For example, " Zhao" gives "Z".
    if (!TextUtils.isEmpty(name)) {
      // the trimmed name is also what the name view shows afterwards
      name = name.trim();
      letter = name;
      if (letter.length() > 1) {
        letter = letter.substring(0, 1);
      }
    }
    if (TextUtils.isEmpty(letter)) {
      letter = "#";
    }

    if (letterView != null) {
      letterView.setText(letter);
    }
  }

  /**
   * The extra keys here must match those read in readIntent. The comments list travels as a
   * Serializable extra.
   */
  public static void start3(
      Context context, String name, String phone, ArrayList<String> comments, String id) {
    Intent intent = new Intent(context, ConfirmCommentFriendActivity.class);
    intent.putExtra("NAME", name);
    intent.putExtra("PHONE", phone);
    intent.putExtra("COMMENTS", comments);
    intent.putExtra("ID", id);
    context.startActivity(intent);
  }

  private void sendComment() {
    if (!CommonUtil.isNetworkAvailable()) {
      return;
    }
    // Nothing happens without a network connection. Otherwise the request is sent only from the
    // dialog's negative-button callback.
    DialogUtil.showDialogWithButtons(
        this,
        R.string.confirm_to_send,
        R.string.confirm_to_accept_result,
        R.string.not_allowed,
        R.string.copy_it,
        new AlertDialogHelper.NegativeListener() {
          @Override
          public void onNegativeClick() {
            // The request carries the user id, the fixed "comment" action, the contact id and the
            // text currently shown.
            UserApiClient.getInstance()
                .searchFriends(
                    AccountManager2.getInstance().getUserId(),
                    "comment",
                    ConfirmCommentFriendActivity.this.id,
                    ConfirmCommentFriendActivity.this.currentComment,
                    new DefaultCallback<FriendListEntity>() {
                      @Override
                      public void onSuccess(BaseEntity<FriendListEntity> response) {
                        super.onSuccess(response);
                        finishWithResult();
                      }
                    });
          }
        });
  }

  private void finishWithResult() {
    CommonUtil.showToast(getString(R.string.comment_success));
    // CommentFriendActivity.freshComments receives this and updates the row it opened.
    EventBus.getDefault().post(new CommendFriendLabel(currentComment));
    if (commendButton != null) {
      // The screen closes 400 ms after the toast and event. It closes at once if the button view
      // is missing.
      commendButton.postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 400);
    } else {
      finish();
    }
  }

  private void showCommentCycle(boolean isClick) {
    if (isClick) {
      if (refreshIcon == null) {
        return;
      }
      // A 400 ms half-turn of the refresh icon, matching the delay before the text changes below.
      ObjectAnimator animator =
          ObjectAnimator.ofFloat(refreshIcon, "rotation", 0.0F, 180.0F).setDuration(400);
      animator.start();
    }

    // With no suggestions the title is never set, and currentComment stays "", which is what a
    // send would then use.
    if (comments == null || comments.size() == 0) {
      return;
    }

    titleView.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The index is read and then incremented. With 3 suggestions, successive calls show items
        // 0, 1, 2 and then 0 again.
        currentComment = comments.get((commentIndex++) % comments.size());
        titleView.setText(currentComment);
      }
    }, 400);
  }
}
