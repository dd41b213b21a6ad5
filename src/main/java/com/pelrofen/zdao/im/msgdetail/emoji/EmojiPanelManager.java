/*
 * Holds the emoji panel's tab list and builds the panel's pages and sticker lists from it. One
 * lazily created instance keeps the tabs, which getTabs fills with type 0 and type 1 on first use;
 * findTab, indexOfTab and createPages all call getTabs first, so they never see an unbuilt list.
 * createPages makes one EmojiPageFragment per tab and routes every tap to a single caller
 * callback. getDefaultEmojis merges the favorites stored in KeyValueCache ahead of a fixed sticker
 * list. saveGifFromMessage adds an image from a chat message to that store and posts
 * EmojiPlaceholder, so open pages reload through getDefaultEmojis.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.os.Bundle;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.KeyValueCache;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmojiPanelManager {
    /**
     * Created by the first getInstance call and reused after that, so every caller shares the same
     * tabs list.
     */
    private static EmojiPanelManager instance = null;
    private List<EmojiTab> tabs;

    private EmojiPanelManager() {
    }

    public static EmojiPanelManager getInstance() {
        if (instance == null) {
            instance = new EmojiPanelManager();
        }
        return instance;
    }

    /**
     * Returns null when no tab has the type; getTabs builds only types 0 and 1.
     */
    public EmojiTab findTab(int type) {
        getTabs();
        for (EmojiTab t : tabs) {
            if (t.getType() == type) {
                return t;
            }
        }
        return null;
    }

    /**
     * Rebuilds the two tabs whenever CommonUtils.isEmpty reports the cached list empty, with tab 0
     * selected. The live list itself is returned, so a caller's edits change what findTab,
     * indexOfTab and createPages see.
     */
    public List<EmojiTab> getTabs() {
        if (CommonUtils.isEmpty(tabs)) {
            tabs = new ArrayList<>();
            tabs.add(EmojiTab.createTab(R.string.icon_font_ic_im_send_emoji, 0));
            tabs.add(EmojiTab.createTab(R.string.icon_font_ic_im_send_emoji_more, 1));
            tabs.get(0).setSelected(true);
        }
        return tabs;
    }

    /**
     * Gives -1 on no match; with the default tabs, type 0 gives 0 and type 1 gives 1.
     */
    public int indexOfTab(int type) {
        getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds one fragment per tab in tab order, so a page's index in the result equals indexOfTab
     * of its type. Each page gets its own wrapper, and the wrapper checks callback for null at tap
     * time, so a null callback drops taps instead of failing.
     */
    public List<EmojiPageFragment> createPages(final PairCallback<EmojiData, EmojiItem> callback) {
        getTabs();

        List<EmojiPageFragment> pages = new ArrayList<>();
        for (EmojiTab tab : tabs) {
            EmojiPageFragment page = new EmojiPageFragment();
            Bundle args = new Bundle();
            // tab.getPageSize becomes the grid's span count in EmojiPageFragment.readArguments.
            args.putInt("COLUMN", tab.getPageSize());
            args.putInt("TYPE", tab.getType());
            page.setArguments(args);
            page.setOnEmojiClickListener(new PairCallback<EmojiData, EmojiItem>() {
                @Override
                public void onResult(EmojiData first, EmojiItem second) {
                    if (callback != null) {
                        callback.onResult(first, second);
                    }
                }
            });
            pages.add(page);
        }
        return pages;
    }

    /**
     * Falls back to 0, not -1, when no page has the tab's type. For example, with pages for types
     * [0, 1], a tab of type 1 gives 1 and a tab of type 5 gives 0. Throws if tab is null, since it
     * reads tab.getType first.
     */
    public int findPageIndex(List<EmojiPageFragment> pages, EmojiTab tab) {
        int type = tab.getType();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getType() == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads the same KeyValueCache list that saveGifFromMessage writes to.
     */
    public List<EmojiItem> getFavoriteEmojis() {
        return KeyValueCache.getInstance().getGifEmojiList();
    }

    /**
     * Builds a new list on each call: the 48 fixed items, with the saved favorites placed ahead of
     * them.
     */
    public List<EmojiItem> getDefaultEmojis() {
        List<EmojiItem> emojis = new ArrayList<>();
        // Copied into an ArrayList because the fixed-size view from Arrays.asList would reject the
        // insert at index 0 below.
        emojis.addAll(Arrays.asList(
                new EmojiItem("IMG_7946.GIF", "111111111_101010_acfa28d6bc024c1cbf9efa7f7f1b444a_240_240", "gif", 240, 240),
                new EmojiItem("IMG_7947.JPG", "111111111_101010_20d512c638f54a23ce1d7bcc2ff9171b_190_190"),
                new EmojiItem("IMG_7948.GIF", "111111111_101010_3ba03f483639aba421bf76de3ed38f7e_240_240", "gif", 240, 240),
                new EmojiItem("IMG_7949.GIF", "111111111_101010_ff9e0e7280712505c65571a2abde7007_117_184", "gif", 200, 211),
                new EmojiItem("IMG_7950.GIF", "111111111_101010_be45da46b05e559be4bd4538696ce89b_230_164", "gif", 240, 240),
                new EmojiItem("IMG_7951.JPG", "111111111_101010_49469f04949c4bfe094e66a2fdafbd8f_120_82"),
                new EmojiItem("IMG_7952.GIF", "111111111_101010_674be3412ceff843480aac96301ddd27_210_170", "gif", 210, 170),
                new EmojiItem("IMG_7953.GIF", "111111111_101010_682794f8932e177510682771b9354f6c_216_125", "gif", 240, 240),
                new EmojiItem("IMG_7954.GIF", "111111111_101010_fb098efb5870f9b7a782b264f25e91e4_240_240", "gif", 240, 240),
                new EmojiItem("IMG_7955.JPG", "111111111_101010_8b1b426455c27d1b067046340b2380ca_240_240"),
                new EmojiItem("IMG_7956.GIF", "111111111_101010_e6bf1b4ee037b40e7e540d9f01ad126d_240_240", "gif", 240, 240),
                new EmojiItem("IMG_7957.GIF", "111111111_101010_90cb6885a01cb4d6d6f79373adcec1b2_238_238", "gif", 238, 238),
                new EmojiItem("IMG_7958.JPG", "111111111_101010_d55314cbc63afcbc9c2cac370a12edb2_240_240"),
                new EmojiItem("IMG_7959.JPG", "111111111_101010_1250dbb3fa38e4e1878282add8a8ad6a_240_240"),
                new EmojiItem("IMG_7960.JPG", "111111111_101010_1ea570d741d2f4afda3f6bd314be2974_240_229"),
                new EmojiItem("IMG_7961.GIF", "111111111_101010_cb62405e23f2668fd275b0449e35bef7_240_159", "gif", 240, 159),
                new EmojiItem("IMG_7962.GIF", "111111111_101010_deadbb22d4eddc42914b85ddec321ee2_200_200", "gif", 200, 200),
                new EmojiItem("IMG_7963.GIF", "111111111_101010_47b7b54fc741acd3f0257957b7baedd8_467_405", "gif", 467, 405),
                new EmojiItem("IMG_7964.JPG", "111111111_101010_118801963d8b3e361187ddc0604d7941"),
                new EmojiItem("IMG_7965.JPG", "111111111_101010_72ef5273900a9c113c77f600c5de57d3"),
                new EmojiItem("IMG_7966.GIF", "111111111_101010_d515d6badf11f4130391c0f035743b46_150_81", "gif", 150, 81),
                new EmojiItem("IMG_7967.GIF", "111111111_101010_746e37bf0fe0159e5e828b8fedbbad6d_150_81", "gif", 150, 81),
                new EmojiItem("IMG_7968.JPG", "111111111_101010_3165de409e4fdf09bac5bfed8ae7fa34", "jpg", 183, 198),
                new EmojiItem("IMG_7969.JPG", "111111111_101010_285cb03ece7604777fa2665a9c14000b"),
                new EmojiItem("IMG_7970.JPG", "111111111_101010_e39e865034e87864c7846882ef4a9556"),
                new EmojiItem("IMG_7971.JPG", "111111111_101010_35c28f650b92f863db1a2707739f8906"),
                new EmojiItem("IMG_7972.GIF", "111111111_101010_e74068033b89cf16cf4163f02b3a9493_150_150", "gif", 150, 150),
                new EmojiItem("IMG_7973.GIF", "111111111_101010_d434d84a4d46383bc055029bef26fda6_208_183", "gif", 208, 220),
                new EmojiItem("IMG_7974.GIF", "111111111_101010_c201a730b6440e7bf5887c084fd14949_240_246", "gif", 240, 246),
                new EmojiItem("IMG_7975.GIF", "111111111_101010_07ae0ce25a4af10b8044112c6f787dfb_134_150", "gif", 224, 211),
                new EmojiItem("IMG_7976.JPG", "111111111_101010_afc0b36acafa4191946cbdfeae77abc9"),
                new EmojiItem("IMG_7977.JPG", "111111111_101010_2ace83d9ca0f23d09e3d2a3117152ac2"),
                new EmojiItem("IMG_7978.JPG", "111111111_101010_dbaae9f51706f148028cc7a1400786c2"),
                new EmojiItem("IMG_7979.JPG", "111111111_101010_1813a110c44fbc634b9cd816de99c4e0"),
                new EmojiItem("IMG_7980.GIF", "111111111_101010_92b1a6cb831259ed2a105982fa2563e2_250_262", "gif", 250, 262),
                new EmojiItem("IMG_7981.JPG", "111111111_101010_96542b201fcd316acf386334d3829c6d", "jpg", 439, 355),
                new EmojiItem("IMG_7982.JPG", "111111111_101010_93a4877aab305397d826e11659d3037c"),
                new EmojiItem("IMG_7983.GIF", "111111111_101010_e32382d8e79b0cab160e2ec73eae9323_49_74", "gif", 268, 235),
                new EmojiItem("IMG_7984.JPG", "111111111_101010_afb01b2eaba8628ea1539da0ced5ef53"),
                new EmojiItem("IMG_7985.JPG", "111111111_101010_4d0804dce28209fd7863457225cf0aea"),
                new EmojiItem("IMG_7986.JPG", "111111111_101010_947438fa35e27c64bccadbd911a848c6"),
                new EmojiItem("IMG_7987.GIF", "111111111_101010_7488cb49dbacfbdc7063300c87267845_179_74", "gif", 200, 200),
                new EmojiItem("IMG_7988.JPG", "111111111_101010_987c955e7dca6480e16350c77cbfedca"),
                new EmojiItem("IMG_7989.JPG", "111111111_101010_bfc44fb8455c4569e955026d3253dde5"),
                new EmojiItem("IMG_7990.JPG", "111111111_101010_7c1abee24a7ace97ed0a50cc67da190b"),
                new EmojiItem("IMG_7991.GIF", "111111111_101010_fc45b665502084c4fed7c1720c5ca51e_265_250", "gif", 265, 260),
                new EmojiItem("IMG_7992.JPG", "111111111_101010_1420f4af577e10735b175a9908a09f3c"),
                new EmojiItem("IMG_7993.JPG", "111111111_101010_39f205c13d4b6ae570874c97115923df")
        ));

        // Inserting at index 0 keeps the favorites in their stored order and shifts the fixed
        // items after them. For example, 2 favorites give 50 items: the favorites at 0 and 1, and
        // the first fixed item at 2.
        emojis.addAll(0, getInstance().getFavoriteEmojis());

        return emojis;
    }

    /**
     * Returns without any message for a null message, a content that yields no app message, a
     * non-image message or missing content. Only the full path saves, notifies and shows the
     * success toast.
     */
    public void saveGifFromMessage(Message message) {
        if (message == null) {
            return;
        }
        // Turns the IM library's message content into the app's own Message type; a null result is
        // treated as nothing to save.
        com.pelrofen.zdao.im.entity.Message m = RongIMManager.extractIMMessage(message.getContent());
        // only image messages (type 2) can be stored
        if (m == null || m.getMsgType() != 2) {
            return;
        }
        if (m.getContent() == null) {
            return;
        }

        com.pelrofen.zdao.im.entity.Message.MessageContent c = m.getContent();
        // The item keeps the image's name, URL, type, height and width, so getDefaultEmojis lists
        // it like the fixed items.
        EmojiItem emojiItem = new EmojiItem(c.getImgName(), c.getImgUrl(), c.getImgType());
        emojiItem.setHeight(c.getImgHeight());
        emojiItem.setWidth(c.getImgWidth());

        // Saved before the event is posted, because EmojiPageFragment.Accept rebuilds its list
        // through getDefaultEmojis, which reads this cache.
        KeyValueCache.getInstance().saveGifEmoji(emojiItem);
        EventBus.getDefault().post(new EmojiPlaceholder());

        CommonUtils.showToast(R.string.store_gif_success);

    }
}
