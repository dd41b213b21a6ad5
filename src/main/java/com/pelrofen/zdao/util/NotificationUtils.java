/*
 * Posts chat notifications and tracks them by user. showNotification builds each one on the "chat"
 * channel through createNotificationBuilder, takes the next id from the static notifyId counter
 * and records it under the user in notifyIds. cancelNotifications and cancelAllNotifications later
 * use those ids. showNotificationWithAvatar first loads the sender's avatar through
 * NotificationAvatarTask on the main-thread executor, then calls showNotification with that bitmap
 * or a default logo. The remaining methods check whether notifications are enabled and open the
 * system settings.
 */
package com.pelrofen.zdao.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.image.ImageLoader;

import app.badge.BadgeManager;

import io.rong.push.RongPushClient;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NotificationUtils {
    /**
     * Next id to post; it starts at 100 and returns to 100 when everything is cancelled.
     */
    private static int notifyId = 100;
    private static String CHANNEL_ID = "chat";
    private static String CHANNEL_NAME = "聊天";
    /**
     * Maps a user id to the ids posted for that user, in posting order.
     */
    private static final HashMap<String, LinkedList<Integer>> notifyIds = new HashMap<String, LinkedList<Integer>>();

    public static void cancelAllNotifications(Context context) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Exception e) {
            BuglyHelper.reportException(e);
        }

        // The counter and map are reset even when cancelAll threw, so ids are reused from 100
        // afterwards.
        notifyId = 100;
        notifyIds.clear();
        BadgeManager.getInstance(context).reset();
        try {
            RongPushClient.clearAllNotifications(context);
        } catch (Exception e) {
            BuglyHelper.reportException(e);
        }
    }

    public static void cancelNotifications(Context context, String userId) {
        // An unknown user gives null here. A cleared list stays in the map, so later posts for the
        // same user append to it.
        List<Integer> userNotifyIds = notifyIds.get(userId);
        if (!CommonUtil.isEmpty(userNotifyIds)) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Integer id : userNotifyIds) {
                // Only this user's ids are cancelled; the badge and the push client's
                // notifications are left as they are, unlike in cancelAllNotifications.
                nm.cancel(id);
            }
            userNotifyIds.clear();
        }
    }

    private static NotificationCompat.Builder createNotificationBuilder(final Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        // From Android O on a channel is required. Creating it again on each call with the same id
        // keeps the existing channel, so settings the user changed stay in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            // The channel plays no sound; on O and above the channel's settings, not the builder
            // defaults set later, decide sound, lights and vibration.
            channel.setSound(null, null);
            channel.enableLights(true); //开启指示灯
            channel.setLightColor(Color.RED); //指示灯颜色
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    public static boolean areNotificationsEnabled(Context context) {
        boolean areNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        // The channel is checked only above O. A missing channel is created and read back; if it
        // is still null, the app-level flag alone decides. Otherwise both the app-level flag and
        // an importance other than NONE are needed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
                channel = manager.getNotificationChannel(CHANNEL_ID);
            }
            if (channel == null) {
                return areNotificationEnabled;
            }
            return areNotificationEnabled && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return areNotificationEnabled;
    }

    /**
     * Opens the system settings for this app's notifications (a channel's own page when a channel
     * id is given), or the app's details page where that screen does not exist. afterOpen runs
     * once a settings page opened, onFailed when none could.
     */
    public static void openNotificationSettings(Context context, String channelId, Runnable afterOpen,
                                                Runnable onFailed) {
        // With a null context nothing opens and neither callback runs.
        if (context == null) {
            return;
        }
        Intent intent;
        if (!CommonUtil.isEmpty(channelId)) {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        } else {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        }
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Starting an activity from a non-Activity context requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to open the first page falls back to this app's details page.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            if (!(context instanceof Activity)) {
                details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(details);
            } catch (Exception e2) {
                if (onFailed != null) {
                    onFailed.run();
                }
                return;
            }
        }
        // afterOpen runs when either page opened.
        if (afterOpen != null) {
            afterOpen.run();
        }
    }

    public static void showNotification(Context context, String userId, CharSequence title,
                                        CharSequence content, PendingIntent intent, Bitmap bitmap) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = createNotificationBuilder(context);


        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        } else {
            // 设置默认头像
            Resources resources = context.getResources();
            Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.about_logo);
            builder.setLargeIcon(bmp);
        }
        builder.setSmallIcon(R.mipmap.notify_icon);  // 设置小图标
        builder.setTicker(title + "\n" + content);  //设置状态栏提示文字
        builder.setContentTitle(title);    //设置通知标题
        builder.setContentText(content);    //设置通知内容
        // -1 sets every default bit (sound, vibration, lights); on O and above the channel decides
        // these instead.
        builder.setDefaults(-1);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setWhen(System.currentTimeMillis());
        // Tapping removes the notification, but its id stays in notifyIds until a cancel method
        // clears it.
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(title);
        bigStyle.bigText(content);

        builder.setStyle(bigStyle);
        builder.setContentIntent(intent);

        Notification notification = builder.build();

        // Post-increment: the first notification after start or a reset gets 100, the next gets
        // 101.
        int id = notifyId++;
        manager.notify(id, notification);

        // The list is created on first use for each user, so every posted id is recorded.
        LinkedList<Integer> list = notifyIds.get(userId);
        if (list == null) {
            list = new LinkedList<>();
            notifyIds.put(userId, list);
        }
        list.add(id);
    }

    public static void showNotificationWithAvatar(Context context, String fromId, CharSequence title, CharSequence content
            , String avatar, PendingIntent intent) {
        if (CommonUtil.isTextEmpty(avatar)) {
            showNotification(context, fromId, title, content, intent, null);
        } else {
            // The avatar URL gets a size suffix built from 50dp converted to pixels by
            // CommonUtil.dp2px.
            String imageUrl = CommonUtil.getImageUrl(avatar) + ".t" + CommonUtil.dp2px(50.0F) + "u";
            // The notification is posted later from the image callback, so it appears only after
            // the avatar loads or fails.
            MainThreadExecutor.getInstance().execute(new NotificationAvatarTask(context, imageUrl, fromId, title, content, intent));
        }
    }

    public static void checkNotifyPermission(Context context, Runnable onGranted, Runnable onConfirm, Runnable onCancel) {
        boolean isNotifyEnable = NotificationUtils.areNotificationsEnabled(context);
        if (isNotifyEnable) {
            if (onGranted != null) {
                onGranted.run();
            }
        } else {
            DialogUtil.showNotificationPermissionDialog(context, onConfirm, onCancel);
            // Each time the dialog is shown, false is stored under this key; the stored value is
            // not read here, so the dialog shows whenever notifications are off.
            AppPreferences.saveBoolean("KEY_SHOW_NOTIFY_PERMISSION", false, true);
        }
    }

    /**
     * Carries the notification arguments across the asynchronous avatar load; tag is the user id
     * that showNotification records the id under.
     */
    static final class NotificationAvatarTask implements Runnable {
        final Context context;
        final String imageUrl;
        final String tag;
        final CharSequence title;
        final CharSequence content;
        final PendingIntent intent;

        NotificationAvatarTask(final Context context, final String imageUrl, final String tag
                , CharSequence title, CharSequence content, PendingIntent intent) {
            this.context = context;
            this.imageUrl = imageUrl;
            this.tag = tag;
            this.title = title;
            this.content = content;
            this.intent = intent;
        }

        @Override
        public void run() {
            // The application context is used for the load, so the pending image request does not
            // hold the caller's context.
            ImageLoader.loadBitmapDefault(context.getApplicationContext(), imageUrl, new AvatarLoadListener(this));
        }

        class AvatarLoadListener implements RequestListener<Bitmap> {
            final NotificationAvatarTask task;

            private void showBitmapNotification(Bitmap bitmap) {
                showNotification(task.context, task.tag, task.title, task.content, task.intent, bitmap);
            }

            AvatarLoadListener(NotificationAvatarTask task) {
                this.task = task;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource
                    , boolean isFirstResource) {
                showBitmapNotification(bitmap);
                // Returning false lets Glide also deliver the bitmap to its target as usual.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target
                    , boolean isFirstResource) {
                Resources resources = task.context.getResources();
                // On failure the default logo is decoded, so a notification is still posted.
                Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.about_logo);
                showBitmapNotification(bmp);
                return false;
            }
        }
    }

}
