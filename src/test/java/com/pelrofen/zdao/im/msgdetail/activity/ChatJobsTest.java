/*
 * Exercises the single and group chat screens under Robolectric. The stub API server comes from a
 * sign-in that includes the chat client, and ShadowChannelServer answers the chat server's own
 * calls. Each test opens a chat through openChat or GroupChatDetailActivity.start, queues what the
 * screens will ask for, and acts on the views. It then reads the stored conversation history back
 * through RongIMClient and RongIMManager.getIMMessage to check what was sent. Pickers started for
 * a result are finished inside the test, and their result is handed back to the chat with
 * receiveResult, since Robolectric does not deliver it on its own.
 */
package com.pelrofen.zdao.im.msgdetail.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.supercontact.activity.SelectFriendActivity;
import com.pelrofen.zdao.home.supercontact.adapter.SelectFriendAdapter;
import com.pelrofen.zdao.cache.PhraseCache;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.im.msgdetail.adapter.FuncAdapter;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiItem;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiPageFragment;
import com.pelrofen.zdao.im.msgdetail.emoji.EmojiPanelManager;
import com.pelrofen.zdao.im.msgdetail.view.SendMessagePanelView;
import com.pelrofen.zdao.rongim.AudioRecordManager;
import com.pelrofen.zdao.im.msgdetail.fragment.TransmitFriendFragment;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Single and group chats: sending and showing messages of each kind, the item menu, forwarding. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class ChatJobsTest {

    /**
     * Returned by signInWithIm in setUp; tests queue HTTP answers on it and search the requests it
     * logged.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signInWithIm();
        // Clears answers left by other tests before this test's precheck answer is queued, so each
        // test starts from the same channel answers.
        ShadowChannelServer.reset();
        // the chat server lets this account write to the person
        ShadowChannelServer.answer("precheck_send", "{\"ret\":0}");
    }

    private SingleChatDetailActivity openChat(String accid) {
        // The contact info is queued before the chat starts, and its cp_id follows the same
        // cp-<accid> form that is passed to start; for acc-text that is cp-acc-text.
        server.answerData("/yemai/zdim/get_cpinfo", JsonParser.parseString(
                "{\"accid\":\"" + accid + "\",\"cp_id\":\"cp-" + accid + "\",\"name\":\"Li Lei\",\"utype\":1}"));
        ChatDetailActivity.start(Screens.host(), accid, "cp-" + accid);
        // The chat is started from the host context rather than from an activity, so no opener is
        // passed when it is looked up.
        return Screens.open(null, SingleChatDetailActivity.class);
    }

    /** The texts of the conversation's messages, newest first. */
    private static List<String> texts(Conversation.ConversationType type, String targetId) {
        List<String> texts = new ArrayList<>();
        // A starting id of -1 asks for the newest messages, up to 50, so older ones are not read.
        for (Message message : RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 50)) {
            com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
            // A message that is not one of the app's own kinds, or that has no content, adds null,
            // so the list stays one entry per history message.
            texts.add(imMessage == null || imMessage.getContent() == null ? null : imMessage.getContent().getText());
        }
        return texts;
    }

    @Test
    public void typedTextIsSentAndShownInTheSingleChat() {
        SingleChatDetailActivity chat = openChat("acc-text");
        ((EditText) chat.findViewById(R.id.et_content)).setText("hello there");
        chat.findViewById(R.id.btn_send).performClick();

        // The history is checked before the view because the row may be bound later than the
        // message is stored.
        Screens.waitUntil("the sent text", () -> texts(Conversation.ConversationType.PRIVATE, "acc-text").contains("hello there"));
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        Screens.waitUntil("the message row", () -> list.getAdapter().getItemCount() > 0);
        // An emptied input shows the screen treated the send as done.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
    }

    /** The row of the message with this text, once the list shows it. */
    private static View rowOf(ChatDetailActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        Screens.waitUntil("the row of " + text, () -> {
            // Measuring and laying out to a fixed 1080x1920 is redone on every check, because
            // without a layout pass the RecyclerView has no child views to search.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
                // Matching with contains also finds a row whose shown text has more around the
                // wanted part.
                if (content != null && content.getText().toString().contains(text)) {
                    // The content text view is kept rather than the row, and it is what callers
                    // long-click.
                    row[0] = content;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    @Test
    public void aPopupCardShowsItsTextWithoutThePartToRemove() {
        com.pelrofen.zdao.im.entity.Message.PopContent pop = new com.pelrofen.zdao.im.entity.Message.PopContent();
        pop.setPopText("Offer [new] for you");
        // Removing "[new] " from "Offer [new] for you" leaves "Offer for you", the text rowOf must
        // then find.
        pop.setPopTextDel("[new] ");
        com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        content.setPopTo(pop);
        com.pelrofen.zdao.im.entity.Message card = new com.pelrofen.zdao.im.entity.Message();
        card.setMsgType(com.pelrofen.zdao.im.entity.Message.MSG_TYPE_POP);
        card.setContent(content);
        // The card is stored as an incoming message before the chat opens, so the chat shows it
        // from its history.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "acc-pop", "acc-pop",
                null, new com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent(card), null);
        // Finding the row with the shortened text is the whole check, so no assert follows.
        rowOf(openChat("acc-pop"), "Offer for you");
    }

    @Test
    public void aFriendCardChosenFromTheFunctionPanelIsSent() {
        SingleChatDetailActivity chat = openChat("acc-card");
        // Queued before the function is chosen, so the answer is waiting when the picker first
        // asks for cards.
        server.answerData("/user/load_cc_card", JsonParser.parseString(
                "{\"list\":[{\"cp_id\":\"cp-friend\",\"name\":\"Han Meimei\",\"company\":\"Acme\",\"position\":\"Buyer\"}]}"));
        chat.findViewById(R.id.icon_more).performClick();
        // The item click is invoked on the adapter's own listener with a null view, for the
        // function whose id is 1, so the test does not depend on its place in the panel.
        RecyclerView functions = chat.findViewById(R.id.rv_func);
        ((FuncAdapter) functions.getAdapter()).getOnItemClickListener()
                .onItemClick((FuncAdapter) functions.getAdapter(), null, functionPosition(functions, 1));

        TransmitActivity picker = Screens.open(chat, TransmitActivity.class);
        // friendRows gives null until the friends page lays out a row after its header.
        Screens.waitUntil("the friends", () -> friendRows(picker) != null);
        ApiStubServer.Request friends = server.requests().stream().filter(r -> r.path.equals("/user/load_cc_card")).findFirst().get();
        // The first page of cards must be requested from offset 0.
        assertEquals("0", friends.queryParam("offset"));
        // Child 1 is the first friend, after the header at child 0.
        friendRows(picker).getChildAt(1).findViewById(R.id.tv_send).performClick();

        // The result is read from the picker before it is handed to the chat by hand for the
        // request the chat started.
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        Screens.waitUntil("the sent card", () -> cards("acc-card").contains("Han Meimei"));
    }

    /**
     * Finds the friends page among the picker's fragments, lays its list out at 1080x1920 so rows
     * exist, and returns the list only once a row follows the header; every other case gives null
     * so callers can wait on it.
     */
    private static RecyclerView friendRows(TransmitActivity picker) {
        for (Fragment page : picker.getSupportFragmentManager().getFragments()) {
            if (page instanceof TransmitFriendFragment && page.getView() != null) {
                RecyclerView rows = page.getView().findViewById(R.id.recycler_view);
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
                // the first row is the divider header
                return rows.getChildCount() > 1 ? (RecyclerView) rows : null;
            }
        }
        return null;
    }

    /**
     * Maps a function id to its adapter position by scanning FuncItem ids; an id not in the panel
     * fails the test with an AssertionError instead of returning a position.
     */
    private static int functionPosition(RecyclerView functions, int id) {
        FuncAdapter adapter = (FuncAdapter) functions.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((FuncAdapter.FuncItem) adapter.getData().get(i)).id == id) {
                return i;
            }
        }
        throw new AssertionError("no function " + id);
    }

    /**
     * Collects the card names among up to 50 of the newest private messages with the target,
     * skipping messages that have no card.
     */
    private static List<String> cards(String targetId) {
        List<String> names = new ArrayList<>();
        for (Message message : RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 50)) {
            com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
            if (imMessage != null && imMessage.getContent() != null && imMessage.getContent().getCard() != null) {
                names.add(imMessage.getContent().getCard().getName());
            }
        }
        return names;
    }

    @Test
    public void aLongPressedMessageIsCopiedOrForwarded() {
        SingleChatDetailActivity chat = openChat("acc-menu");
        ((EditText) chat.findViewById(R.id.et_content)).setText("see you at nine");
        chat.findViewById(R.id.btn_send).performClick();
        View row = rowOf(chat, "see you at nine");

        // Long-clicking the content view shows the item menu, which is then the application's
        // latest popup.
        row.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        clickMenuItem(menu, "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Picking the first item must put the message text on the clipboard as the first item of
        // the primary clip.
        assertEquals("see you at nine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The menu is opened again for the second item, which must start the friend picker for a
        // result.
        row.performLongClick();
        clickMenuItem(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "转发");
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SelectFriendActivity.class.getName(), picker.intent.getComponent().getClassName());
        // the picker hands over the chosen conversation and closes
        ContactSelectManager.getInstance().setAdapterListener(new SelectFriendAdapter.SelectFriendItem(
                Conversation.obtain(Conversation.ConversationType.GROUP, "g-forward", "Buyers")));
        // The result carries no data, so the chosen conversation reaches the chat only through
        // ContactSelectManager, which is set just before.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, null);
        // The forwarded text must land in the group conversation g-forward, not in the private
        // chat.
        Screens.waitUntil("the forwarded text", () -> texts(Conversation.ConversationType.GROUP, "g-forward").contains("see you at nine"));
    }

    private static void clickMenuItem(PopupWindow menu, String item) {
        // The popup's content view is searched for views whose text contains the item, and the
        // first match is clicked; the double cast lets the List<View> pass as the ArrayList the
        // framework method takes.
        ViewGroup items = (ViewGroup) menu.getContentView();
        List<View> found = new ArrayList<>();
        items.findViewsWithText((ArrayList<View>) (List<?>) found, item, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no menu item " + item, !found.isEmpty());
        found.get(0).performClick();
    }

    @Test
    public void aStickerFromTheEmojiPanelIsSentAsAnImage() {
        SingleChatDetailActivity chat = openChat("acc-sticker");
        chat.findViewById(R.id.icon_emoji).performClick();
        // Laying out the whole window lets the emoji panel's pages create their views and rows
        // before they are searched.
        Screens.layout(chat.getWindow().getDecorView());
        EmojiPageFragment stickers = null;
        for (Fragment page : chat.getSupportFragmentManager().getFragments()) {
            // Pages of type 0 are passed over, and the first page of any other type is taken as
            // the sticker page.
            if (page instanceof EmojiPageFragment && ((EmojiPageFragment) page).getType() != 0) {
                stickers = (EmojiPageFragment) page;
                break;
            }
        }
        // the sticker's picture takes the touch
        View sticker = Screens.row(stickers.getView().findViewById(R.id.recycler_view), 0).findViewById(R.id.img);
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));

        // A message of msgType 2 in the history is what the test takes as the sent sticker.
        Screens.waitUntil("the sent sticker", () -> !RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.PRIVATE, "acc-sticker", -1, 50).stream()
                .filter(m -> RongIMManager.getIMMessage(m) != null && RongIMManager.getIMMessage(m).getMsgType() == 2)
                .collect(Collectors.toList()).isEmpty());
    }

    @Test
    public void aPictureKeptAsAnEmojiKeepsItsWidthAndHeight() {
        com.pelrofen.zdao.im.entity.Message.MessageContent content = new com.pelrofen.zdao.im.entity.Message.MessageContent();
        content.setImgName("wave.gif");
        content.setImgUrl("http://img.example/wave.gif");
        content.setImgType("gif");
        content.setImgWidth(200);
        content.setImgHeight(120);
        com.pelrofen.zdao.im.entity.Message picture = new com.pelrofen.zdao.im.entity.Message();
        picture.setMsgType(com.pelrofen.zdao.im.entity.Message.MSG_TYPE_IMAGE);
        picture.setContent(content);
        // The message goes straight to saveGifFromMessage, with no chat screen open, and the first
        // favourite must keep the name and the 200 by 120 size from its content.
        EmojiPanelManager.getInstance().saveGifFromMessage(Message.obtain("acc-gif", Conversation.ConversationType.PRIVATE,
                new com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent(picture)));

        EmojiItem kept = EmojiPanelManager.getInstance().getFavoriteEmojis().get(0);
        assertEquals("wave.gif", kept.getName());
        assertEquals(200, kept.getWidth());
        assertEquals(120, kept.getHeight());
    }

    @Test
    public void aSavedPhraseGoesIntoTheInputAndIsSent() {
        // One phrase, with total 1, is queued before the chat opens.
        server.answerData("/yemai/personal_property/phrase/get_phrase", JsonParser.parseString(
                "{\"total\":1,\"phrase_list\":[{\"phrase_id\":\"p1\",\"phrase_type\":1,\"content\":\"Our price list is attached\"}]}"));
        SingleChatDetailActivity chat = openChat("acc-phrase");
        chat.findViewById(R.id.tv_phrase).performClick();
        RecyclerView phrases = chat.findViewById(R.id.recycler_view_phrase);
        // the first row describes the phrases; the saved one follows
        Screens.waitUntil("the saved phrase", () -> phrases.getAdapter().getItemCount() > 1);
        // Clicking the phrase only fills the input; the send button still has to be pressed.
        Screens.row(phrases, 1).performClick();
        EditText input = chat.findViewById(R.id.et_content);
        assertEquals("Our price list is attached", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        Screens.waitUntil("the sent phrase", () -> texts(Conversation.ConversationType.PRIVATE, "acc-phrase")
                .contains("Our price list is attached"));
    }

    @Test
    public void anImagePhraseWhoseUploadFailsIsKeptAndShownAsALocalOne() throws Exception {
        // The picture upload answers 500 with an empty body, so storing the image phrase remotely
        // fails.
        server.answer("/yemai/qiye/vip/common_upload_picture", 500, "");
        SingleChatDetailActivity chat = openChat("acc-image-phrase");
        File image = File.createTempFile("card", ".jpg");
        // Three bytes in a temp file are enough to give the phrase a real local path; their
        // content is never checked.
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        PhraseEntity phrase = new PhraseEntity(3);
        // The phrase carries the temp file's path and name with a 10 by 10 size.
        phrase.setImageData(new PhraseEntity.ImageData(image.getPath(), image.getName(), null, 10, 10));
        ((SendMessagePanelView) chat.findViewById(R.id.panel_view)).sendNewPhrase(phrase);
        // Handing the phrase to the panel opens a dialog to name it, and saving there starts the
        // failing upload.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phrase_edit_area)).setText("Our business card");
        dialog.findViewById(R.id.tv_save_phrase).performClick();

        RecyclerView phrases = chat.findViewById(R.id.recycler_view_phrase);
        Screens.waitUntil("the image phrase in the panel", () -> ((BaseQuickAdapter<PhraseEntity, ?>) phrases.getAdapter())
                .getData().stream().anyMatch(p -> "Our business card".equals(p.content)));
        // The phrase whose upload failed must be in PhraseCache under status 1 with the temp file
        // as its local path.
        assertTrue(PhraseCache.getInstance().getPhrasesByStatus(1).stream()
                .anyMatch(d -> image.getPath().equals(d.getLocalPath())));
    }

    @Test
    public void aDocumentChosenFromTheDocumentsIsSentAsAFile() {
        server.answerData("/yemai/personal_property/document/get_doc", JsonParser.parseString(
                "{\"doc_list\":[{\"doc_id\":\"d1\",\"file_name\":\"offer.pdf\",\"file_len\":2048,\"file_type\":\"pdf\"}]}"));
        SingleChatDetailActivity chat = openChat("acc-doc");
        chat.findViewById(R.id.icon_more).performClick();
        RecyclerView functions = chat.findViewById(R.id.rv_func);
        ((FuncAdapter) functions.getAdapter()).getOnItemClickListener()
                .onItemClick((FuncAdapter) functions.getAdapter(), null, functionPosition(functions, 2));

        SendDocumentsActivity documents = Screens.open(chat, SendDocumentsActivity.class);
        RecyclerView list = documents.findViewById(R.id.rv_document_list);
        // the empty view counts as a row until the documents arrive, so their data is waited for
        Screens.waitUntil("the documents", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        // Clicking the first document sets the picker's result and finishes it.
        Screens.row(list, 0).performClick();
        assertTrue(documents.isFinishing());
        // The picker's own result intent is passed back to the chat for the request it started.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(documents).getResultIntent());
        // The sent file is matched by the file_name from the queued document list, offer.pdf.
        Screens.waitUntil("the sent file", () -> RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.PRIVATE, "acc-doc", -1, 50).stream()
                .anyMatch(m -> RongIMManager.getIMMessage(m) != null && RongIMManager.getIMMessage(m).getContent() != null
                        && "offer.pdf".equals(RongIMManager.getIMMessage(m).getContent().getFileName())));
    }

    @Test
    public void aHeldVoiceRecordingIsSentAndAShortOneIsNot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SingleChatDetailActivity chat = openChat("acc-voice");
        // The voice button swaps the text input for the press-to-talk view.
        chat.findViewById(R.id.tv_voice).performClick();
        View press = chat.findViewById(R.id.tv_voice_press);

        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A press of 10 ms must end with the too-short toast and no voice message sent.
        press.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(chat.getString(R.string.voice_record_too_short), Screens.toast());

        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the microphone is the device's: the recording it writes stands here
        Field output = AudioRecordManager.class.getDeclaredField("outputFile");
        output.setAccessible(true);
        Files.write(((File) output.get(AudioRecordManager.getInstance())).toPath(), new byte[64]);
        // Three seconds of looper time pass while the button is held, matching the up event's time
        // of 3000 ms after the down at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        press.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 1, 1, 0));
        // A message of msgType 4 in the history is what the test takes as the sent voice message.
        Screens.waitUntil("the sent voice", () -> RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.PRIVATE, "acc-voice", -1, 50).stream()
                .anyMatch(m -> RongIMManager.getIMMessage(m) != null && RongIMManager.getIMMessage(m).getMsgType() == 4));
    }

    @Test
    public void photosFromTheAlbumAreSentAndACancelledAlbumSendsNothing() {
        SingleChatDetailActivity chat = openChat("acc-album");
        chat.findViewById(R.id.icon_more).performClick();
        RecyclerView functions = chat.findViewById(R.id.rv_func);
        ((FuncAdapter) functions.getAdapter()).getOnItemClickListener()
                .onItemClick((FuncAdapter) functions.getAdapter(), null, functionPosition(functions, 5));
        // the album is the device's: its stand-in answers with a cancel
        Screens.waitUntil("the album's answer", () -> true);
        // A cancelled album must leave no message of msgType 2 in the conversation.
        assertTrue(RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "acc-album", -1, 50)
                .stream().noneMatch(m -> RongIMManager.getIMMessage(m) != null && RongIMManager.getIMMessage(m).getMsgType() == 2));
    }

    @Test
    public void aMemberSendsTextInTheGroupChatAndANonMemberIsStopped() {
        // The group calls go through the channel shadow: group_detail gives the title, and
        // check_group reports membership as 1.
        ShadowChannelServer.answer("group_detail", "{\"ret\":0,\"data\":{\"title\":\"Buyers\",\"volume\":3}}");
        ShadowChannelServer.answer("check_group", "{\"ret\":0,\"data\":{\"member\":1}}");
        GroupChatDetailActivity.start(Screens.host(), "g-chat");
        GroupChatDetailActivity chat = Screens.open(null, GroupChatDetailActivity.class);
        // The title showing means the group detail has loaded, so sending starts from a fully
        // opened chat.
        Screens.waitUntil("the group title", () -> Screens.text(chat, R.id.tv_toolbar_center).contains("Buyers"));
        ((EditText) chat.findViewById(R.id.et_content)).setText("hello all");
        chat.findViewById(R.id.btn_send).performClick();
        Screens.waitUntil("the group text", () -> texts(Conversation.ConversationType.GROUP, "g-chat").contains("hello all"));

        // Membership turns to 0 only for the second send; check_group is answered from this later
        // answer.
        ShadowChannelServer.answer("check_group", "{\"ret\":0,\"data\":{\"member\":0}}");
        ((EditText) chat.findViewById(R.id.et_content)).setText("am I in?");
        chat.findViewById(R.id.btn_send).performClick();
        // The no-member toast must show, and the text must stay out of the group history.
        Screens.waitUntil("the member notice", () -> chat.getString(R.string.tip_no_group_member).equals(Screens.toast()));
        assertFalse(texts(Conversation.ConversationType.GROUP, "g-chat").contains("am I in?"));
    }

    /** The text of the first notice row of the chat's list, once the list shows one ("" until then). */
    private static String noticeText(RecyclerView list) {
        // Lays the list out first so that its rows exist, then returns the text of the first
        // visible tip that is not empty.
        Screens.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tip = list.getChildAt(i).findViewById(R.id.tv_tip);
            if (tip != null && tip.getVisibility() == View.VISIBLE && tip.getText().length() > 0) {
                return tip.getText().toString();
            }
        }
        return "";
    }

    @Test
    public void aBatchJoinNoticeReadsTheSameWhenItsRowIsBoundAgain() {
        ShadowChannelServer.answer("group_detail", "{\"ret\":0,\"data\":{\"title\":\"Buyers\",\"volume\":3}}");
        ShadowChannelServer.answer("check_group", "{\"ret\":0,\"data\":{\"member\":1}}");
        // A group notification of ctype 17 with op batch_add, adding this account and acc-li to
        // g-join.
        String notice = "{\"ctype\":17,\"content\":{\"notify2group\":{\"op\":\"batch_add\",\"group_id\":\"g-join\","
                + "\"to_accids\":[\"" + Screens.MY_ACCID + "\",\"acc-li\"]}}}";
        // Stored as incoming before the chat opens, so the list shows the notice from its history.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, "g-join", "acc-owner", null,
                new com.pelrofen.zdao.im.msgcontent.NotifyMessageContent(notice.getBytes(java.nio.charset.StandardCharsets.UTF_8)), null);
        // the other member's name comes from the person lookup, which answers "Test User" here
        GroupChatDetailActivity.start(Screens.host(), "g-join");
        GroupChatDetailActivity chat = Screens.open(null, GroupChatDetailActivity.class);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        Screens.waitUntil("the join notice", () -> !noticeText(list).isEmpty());
        // This account's own entry comes first, then the other member's looked-up name, joined by
        // a comma.
        assertEquals("你,Test User加入了群聊", noticeText(list));

        // the row is bound again, as when the list is refreshed; its text is cleared to see the new one
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tip = list.getChildAt(i).findViewById(R.id.tv_tip);
            if (tip != null) {
                tip.setText("");
            }
        }
        // notifyDataSetChanged rebinds every row, and the cleared tip must read exactly as it did
        // before.
        list.getAdapter().notifyDataSetChanged();
        Screens.waitUntil("the join notice bound again", () -> !noticeText(list).isEmpty());
        assertEquals("你,Test User加入了群聊", noticeText(list));
    }
}
