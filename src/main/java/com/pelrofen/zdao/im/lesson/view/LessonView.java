/*
 * Callbacks that LessonPresenter uses to push results to the course-record screen; each send,
 * upload or cancel callback is tied to a message by its msgId.
 */
package com.pelrofen.zdao.im.lesson.view;

import com.pelrofen.zdao.api.retrofit.entity.ErrorData;

import java.util.List;

import io.rong.imlib.model.Message;

/**
 * The course-record screen as LessonPresenter reports to it: the loaded lesson, uploads of its
 * media and the result of saving it.
 */
public interface LessonView {

    /**
     * Hands over the lesson's id, name and its messages in one call.
     */
    void onMessagesLoaded(String lessonId, String lessonName, List<Message> messages);

    void showLoading(boolean isLoading);

    /**
     * Reports the msgId together with the path of the sent media.
     */
    void onSendSuccess(String msgId, String path);

    void onSendFailed(String msgId);

    void onSendCanceled(String msgId);

    /**
     * Reports the msgId and the url the upload produced.
     */
    void onUploadSuccess(String msgId, String url);

    void onUploadFailed();

    void onUploadError(ErrorData error);

    void onSubmitSuccess(String lessonId);

    void onPanelEvent();
}
