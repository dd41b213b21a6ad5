/*
 * Opens the map and address screens from the screens that launch them and checks the addresses,
 * points and results that pass between them. setUp signs in with IM through Screens and resets
 * ShadowChannelServer. It then grants location permissions and simulates a GPS fix, so screens
 * that read the position get 31.2304, 121.4737. HTTP answers are queued on the ApiStubServer by
 * path, channel answers on ShadowChannelServer by name. The helpers wait through Screens.waitUntil
 * because the screens load and send asynchronously, and tearDown stops the server after each test.
 */
package com.pelrofen.zdao.view.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.DebugActivity;
import com.pelrofen.zdao.discover.circle.MomentDetailActivity;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.ShadowChannelServer;
import com.pelrofen.zdao.im.group.GroupOwnerSettingActivity;
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity;
import com.pelrofen.zdao.im.msgdetail.activity.SingleChatDetailActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.function.Supplier;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The map and address screens, from where the program starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelServer.class)
public class MapScreensTest {

    /**
     * Path of the nearby-points request. The answers queued in the helpers and the lookup in
     * request() both match it exactly.
     */
    private static final String NEARBY = "/yemai/nearby_location/serach_location";

    /**
     * Made fresh for each test by Screens.signInWithIm and stopped in tearDown.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signInWithIm();
        ShadowChannelServer.reset();
        // the device has its location permissions and a GPS fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // Simulating the fix on the shadow LocationManager gives the screens a known position. The
        // group test checks the nearby request's lat against 31.2304.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answerNearby() {
        // Two points. The second, Bund Office at 31.24, 121.49 with address Zhongshan Rd 1, is the
        // one the tests pick by tapping row 1.
        server.answerData(NEARBY, JsonParser.parseString("{\"total\":2,\"location_list\":["
                + "{\"name\":\"People's Square\",\"address\":\"Renmin Ave 1\",\"lat\":31.2304,\"lng\":121.4737,\"cityname\":\"上海市\"},"
                + "{\"name\":\"Bund Office\",\"address\":\"Zhongshan Rd 1\",\"lat\":31.2400,\"lng\":121.4900,\"cityname\":\"上海市\"}]}"));
    }

    /**
     * The points near the device, one page of them: the list that shows them asks for the next page
     * as its last row comes into view, and there are no more.
     */
    private void answerNearbyOnePage() {
        answerNearby();
        // The second answer, with an empty list, serves the next-page request. The list therefore
        // stays at two points and the waits on points(rows) == 2 hold.
        server.answerData(NEARBY, JsonParser.parseString("{\"total\":2,\"location_list\":[]}"));
    }

    /** How many points the list holds. */
    private static int points(RecyclerView list) {
        // Counts the adapter's data list only, so a header or the load-more footer never changes
        // the number.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The request for path, once it has reached the server. */
    private ApiStubServer.Request request(String path) {
        // Waits first, since the screens send asynchronously. The lookup then returns the first
        // match, so a later request to the same path is never the one returned.
        Screens.waitUntil("a request for " + path, () -> server.requests().stream().anyMatch(r -> r.path.equals(path)));
        return server.requests().stream().filter(r -> r.path.equals(path)).findFirst().get();
    }

    /** The row of list whose view id shows text, once the list shows it. */
    private static View rowShowing(RecyclerView list, int id, String text) {
        // A one-element array lets the lambda hand the found row out.
        View[] row = new View[1];
        Screens.waitUntil(text, () -> {
            // Lays the list out on each try, so rows bound since the last try become children.
            Screens.layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View view = list.getChildAt(i).findViewById(id);
                // Only laid-out children are searched, so a row outside the laid-out area is not
                // found. The cast requires the view with that id to be a TextView.
                if (view != null && text.equals(((android.widget.TextView) view).getText().toString())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** The screen's result once it has finished. */
    private static Intent resultOf(Activity screen) {
        // Waits for the finish, then requires RESULT_OK, so a screen that finishes cancelled fails
        // here instead of yielding its intent.
        Screens.waitUntil("the chosen address", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void theOwnerChoosesTheGroupsAddressNearbyOrByKeywordAndItIsSaved() throws Exception {
        // The owner_accid is the signed-in account, so this group is owned by the user who opens
        // its owner settings.
        ShadowChannelServer.answer("group_detail", "{\"ret\":0,\"data\":{\"group_id\":\"g-1\",\"title\":\"Buyers\",\"volume\":3,"
                + "\"gtype\":\"0\",\"owner_accid\":\"" + Screens.MY_ACCID + "\"}}");
        // Answer for the save that the settings screen sends after an address is chosen.
        ShadowChannelServer.answer("group_setting", "{\"ret\":0}");
        answerNearby();
        // start2 launches from the host, and Screens.open then builds the screen it started.
        GroupOwnerSettingActivity.start2(Screens.host(), "g-1");
        GroupOwnerSettingActivity settings = Screens.open(null, GroupOwnerSettingActivity.class);
        // The settings screen must have asked for the group before its location row is used.
        Screens.waitUntil("the group", () -> ShadowChannelServer.sent().contains("group_detail"));

        settings.findViewById(R.id.layout_group_location).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Takes started intents one at a time until one targets AddressChooseActivity, so any
        // other screen started for a result is skipped.
        Screens.waitUntil("the address chooser", () -> (started[0] = shadowOf(settings).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(AddressChooseActivity.class.getName()));
        ShadowActivity.IntentForResult chooser = started[0];
        // The chooser is started with request code 121. receiveResult below passes the same intent
        // so the result routes back to this request.
        assertEquals(121, chooser.requestCode);
        AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class, chooser.intent).setup().get();
        // the points near the device's location, then the ones the keyword finds
        ApiStubServer.Request nearby = request(NEARBY);
        // The first nearby query is centred on the simulated fix.
        assertEquals("31.2304", nearby.queryParam("lat"));
        ((SearchView) choose.findViewById(R.id.search_view)).setQuery("Bund", false);
        // Typing in the search view sends a query with a keywords parameter. The wait confirms
        // that query reached the server.
        Screens.waitUntil("the keyword search", () -> server.requests().stream().anyMatch(r -> "Bund".equals(r.queryParam("keywords"))));
        RecyclerView rows = choose.findViewById(R.id.rv);
        // Row 1 is Bund Office, whose address and latitude 31.24 the save must carry.
        Screens.waitUntil("the found points", () -> points(rows) == 2);
        Screens.row(rows, 1).performClick();
        // The toolbar's right action confirms the tapped point and finishes the chooser with it.
        choose.findViewById(R.id.tv_toolbar_right).performClick();

        // Hands the chooser's result to the settings screen as if the chooser had returned to it.
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK, resultOf(choose));
        assertEquals("Zhongshan Rd 1", Screens.text(settings, R.id.tv_group_location));
        // The save is the first channel request whose msg object has an addr field. Requests
        // without msg are skipped.
        Supplier<Optional<JSONObject>> save = () -> ShadowChannelServer.requests().stream()
                .map(r -> r.optJSONObject("msg")).filter(msg -> msg != null && msg.has("addr")).findFirst();
        Screens.waitUntil("the saved address", () -> save.get().isPresent());
        JSONObject saved = save.get().get();
        assertEquals("g-1", saved.getString("group_id"));
        assertEquals("Zhongshan Rd 1", saved.getString("addr"));
        // The latitude is a double, so it is compared within 1e-9.
        assertEquals(31.24, saved.getDouble("lat"), 1e-9);
    }

    @Test
    public void aLocationMessageOpensTheMapWithItsAddress() {
        // The content carries a location object with name Bund Office. The chat renders it as the
        // row that rowShowing looks for.
        String json = "{\"ctype\":18,\"content\":{\"location\":{\"lat\":31.24,\"lng\":121.49,\"name\":\"Bund Office\",\"addr\":\"Zhongshan Rd 1\"}}}";
        // Inserted as an incoming private message from acc-li, so it is already in the
        // conversation when the chat opens.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "acc-li", "acc-li", null,
                new com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent(json.getBytes(StandardCharsets.UTF_8)), null);
        // Answers the contact lookup the chat screen makes for acc-li before it shows the
        // conversation.
        server.answerData("/yemai/zdim/get_cpinfo", JsonParser.parseString("{\"accid\":\"acc-li\",\"cp_id\":\"cp-li\",\"name\":\"Li Lei\",\"utype\":1}"));
        ChatDetailActivity.start(Screens.host(), "acc-li", "cp-li");
        SingleChatDetailActivity chat = Screens.open(null, SingleChatDetailActivity.class);
        View row = rowShowing(chat.findViewById(R.id.recycler_view), R.id.tv_address_name, "Bund Office");
        // The tap goes to the row's container view, not to its text.
        row.findViewById(R.id.layout_container).performClick();
        MapPreviewActivity map = Screens.open(chat, MapPreviewActivity.class);
        assertEquals("Zhongshan Rd 1", Screens.text(map, R.id.tv_location));
    }

    @Test
    public void aMomentsAddressOpensItsPreviewAndThenTheMap() {
        // Channel answer named 8308 for the moment detail. Its position supplies the name and
        // address that the preview and map show.
        ShadowChannelServer.answer("8308", "{\"ret\":0,\"data\":{\"dynamic_id\":\"d1\",\"cp_id\":\"cp2\",\"text\":\"New office\","
                + "\"create_time\":1700000000,\"position\":{\"name\":\"Bund Office\",\"address\":\"Zhongshan Rd 1\","
                + "\"location\":{\"lat\":31.24,\"lng\":121.49}}}}");
        MomentDetailActivity.launch(Screens.host(), "d1", null);
        MomentDetailActivity detail = Screens.open(null, MomentDetailActivity.class);
        // Here the tap is on the address text itself.
        rowShowing(detail.findViewById(R.id.recycler_view), R.id.tv_address, "Bund Office").findViewById(R.id.tv_address).performClick();
        AddressPreviewActivity preview = Screens.open(detail, AddressPreviewActivity.class);
        assertEquals("Bund Office", Screens.text(preview, R.id.tv_address_name));
        assertEquals("Zhongshan Rd 1", Screens.text(preview, R.id.tv_address));

        // The preview's address row opens the full map with the same address.
        preview.findViewById(R.id.layout_address).performClick();
        MapPreviewActivity map = Screens.open(preview, MapPreviewActivity.class);
        assertEquals("Zhongshan Rd 1", Screens.text(map, R.id.tv_location));
    }

    @Test
    public void theDebugScreensMapPicksANearbyPointWithASnapshot() {
        // The map screen pages its nearby list, so the empty second page is needed to stop it at
        // two points.
        answerNearbyOnePage();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        java.util.ArrayList<View> tool = new java.util.ArrayList<>();
        // Finds the tool button by its visible text.
        debug.getWindow().getDecorView().findViewsWithText(tool, "openSearchPage", View.FIND_VIEWS_WITH_TEXT);
        tool.get(0).performClick();
        // Read right after the click without waiting, so the debug screen must start the map
        // synchronously.
        ShadowActivity.IntentForResult started = shadowOf(debug).getNextStartedActivityForResult();
        MapChooseActivity map = Robolectric.buildActivity(MapChooseActivity.class, started.intent).setup().get();
        RecyclerView rows = map.findViewById(R.id.rv);
        Screens.waitUntil("the nearby points", () -> points(rows) == 2);
        Screens.row(rows, 1).performClick();
        map.findViewById(R.id.tv_toolbar_right).performClick();

        Intent result = resultOf(map);
        assertEquals("Bund Office", result.getStringExtra("name"));
        assertEquals(121.49, result.getDoubleExtra("longitude", 0), 1e-9);
        // Only the snapshot id's presence is checked.
        assertNotNull(result.getStringExtra("imgLocalId"));
    }

    @Test
    public void aPlaceFoundByKeywordIsHandedBackToTheMap() {
        answerNearbyOnePage();
        // Answer for the keyword search: one place, Yu Garden at 31.2272.
        server.answerData("/yemai/nearby_location/search_place", JsonParser.parseString("{\"current_city\":\"上海市\",\"location_list\":["
                + "{\"name\":\"Yu Garden\",\"address\":\"Anren St 218\",\"lat\":31.2272,\"lng\":121.4921}]}"));
        Activity host = Screens.host();
        // Starts the map for TYPE_SELECT_POI with request code 7. The intent it started is then
        // built into the screen directly.
        MapChooseActivity.startForResult(host, MapChooseActivity.TYPE_SELECT_POI, 7);
        MapChooseActivity map = Robolectric.buildActivity(MapChooseActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        Screens.waitUntil("the nearby points", () -> points(map.findViewById(R.id.rv)) == 2);
        // The search bar starts AddressSearchActivity for a result.
        map.findViewById(R.id.ll_map_search).performClick();
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class, started.intent).setup().get();

        ((EditText) search.findViewById(R.id.et_search)).setText("Yu Garden");
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // the list's first row is the city title
        Screens.row(found, 1).performClick();
        Intent place = resultOf(search);
        assertEquals("Yu Garden", place.getStringExtra("name"));
        assertEquals("上海市", request("/yemai/nearby_location/search_place").queryParam("city"));

        // the map centres on it and lists the points near it
        shadowOf(map).receiveResult(started.intent, Activity.RESULT_OK, place);
        // A new nearby query whose lat is the found place's 31.2272 shows the map moved to it.
        Screens.waitUntil("the points near it", () -> server.requests().stream().anyMatch(r -> "31.2272".equals(r.queryParam("lat"))));
    }

    @Test
    public void thePlaceFoundBySearchIsTheOneTheMapHandsBack() {
        answerNearbyOnePage();
        Activity host = Screens.host();
        MapChooseActivity.startForResult(host, MapChooseActivity.TYPE_SELECT_POI, 7);
        MapChooseActivity map = Robolectric.buildActivity(MapChooseActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = map.findViewById(R.id.rv);
        Screens.waitUntil("the nearby points", () -> points(rows) == 2);
        map.findViewById(R.id.ll_map_search).performClick();
        // The search result is built by hand with the four extras the map reads back: name,
        // address, latitude and longitude.
        Intent place = new Intent().putExtra("name", "Yu Garden").putExtra("address", "Anren St 218")
                .putExtra("latitude", 31.2272).putExtra("longitude", 121.4921);
        // The result is delivered against the intent the search click started, so it routes to
        // that request.
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK, place);
        // the points near it replace the list; the found place stays the chosen one
        Screens.waitUntil("the points near it", () -> points(rows) != 2);
        // Confirming after the list is replaced must hand back the found place, not one of the new
        // rows.
        map.findViewById(R.id.tv_toolbar_right).performClick();
        Intent result = resultOf(map);
        assertEquals("Yu Garden", result.getStringExtra("name"));
        assertEquals("Anren St 218", result.getStringExtra("address"));
    }
}
