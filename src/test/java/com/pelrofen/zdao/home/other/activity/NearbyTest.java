/*
 * Robolectric tests for the nearby people and nearby companies screens opened from
 * MoreToolsActivity, for CompanyLoader's cluster query, and for CompleteCompanyIdActivity. tapTool
 * seeds the tool configuration in CacheManager, builds the tools page and taps one tool. open then
 * builds the screen from the intent that tap started. The map screen runs on ShadowNativeMapView,
 * whose recorded mapCalls the company test inspects. The company completion test feeds results
 * back as if the option chooser had returned them.
 */
package com.pelrofen.zdao.home.other.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.camcard.lbs.ContactData;
import com.pelrofen.camcard.lbs.IdResources;
import com.pelrofen.camcard.lbs.ShadowNativeMapView;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.activity.OptionSelectActivity;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.home.main.activity.MoreToolsActivity;
import com.pelrofen.zdao.home.main.entity.ConfEntity;
import com.pelrofen.zdao.home.other.map.CompanyLoader;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelrofen.zdao.home.HomeScreens.host;
import static com.pelrofen.zdao.home.HomeScreens.json;
import static com.pelrofen.zdao.home.HomeScreens.nextStarted;
import static com.pelrofen.zdao.home.HomeScreens.open;
import static com.pelrofen.zdao.home.HomeScreens.request;
import static com.pelrofen.zdao.home.HomeScreens.rowTexts;
import static com.pelrofen.zdao.home.HomeScreens.signedIn;
import static com.pelrofen.zdao.home.HomeScreens.text;
import static com.pelrofen.zdao.home.HomeScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby screens under home.other, opened from the more-tools page, and completing the company. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = signedIn();
    }

    /** Opens the more-tools page with the tools the program cached and taps the one titled tool. */
    private static MoreToolsActivity tapTool(String tool) {
        // Saved before the tools page is built, because the page reads the cached configuration
        // when it is created. The configuration has an empty "top" group followed by a "Nearby"
        // group holding the two tools.
        CacheManager.getInstance().saveDataAndTrim(GsonUtil.getGson().fromJson("{\"conf\":[{\"title\":\"top\",\"items\":[]},"
                + "{\"title\":\"Nearby\",\"items\":[{\"title\":\"People\",\"vkey\":\"nearby_user\"},"
                + "{\"title\":\"Companies\",\"vkey\":\"nearby_erp\"}]}]}", ConfEntity.class), true);
        MoreToolsActivity tools = Robolectric.buildActivity(MoreToolsActivity.class).setup().get();
        RecyclerView list = tools.findViewById(R.id.recycler_view);
        // rowTexts gives the tool titles in list order, and the +1 steps over the one child laid
        // out ahead of the first tool. For example, "People" is at index 0 of the titles, so child
        // 1 is clicked. If the title is missing, indexOf returns -1 and child 0 is clicked.
        list.getChildAt(rowTexts(list, R.id.tv_tool).indexOf(tool) + 1).performClick();
        return tools;
    }

    @Test
    public void peopleNearbyWaitForTheLocation() {
        MoreToolsActivity tools = tapTool("People");
        NearPeopleActivity near = open(tools, NearPeopleActivity.class);
        assertEquals(near.getString(R.string.person_nearby), text(near, R.id.tv_toolbar_center));
        RecyclerView list = near.findViewById(R.id.recycler_view);
        // The list holds exactly one item before any location is known.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // No request path contains "nearby", so nothing is fetched until a location arrives.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.contains("nearby")));
    }

    @Test
    public void companiesNearbyOpenOnTheMap() {
        MoreToolsActivity tools = tapTool("Companies");
        MapModelActivity map = open(tools, MapModelActivity.class);
        Toolbar toolbar = map.findViewById(IdResources.tool_bar);
        assertEquals(map.getString(R.string.nearby_company), toolbar.getTitle().toString());
        // The screen registered a marker click listener on the native map view, as recorded by the
        // shadow.
        assertTrue(ShadowNativeMapView.mapCalls.contains("setOnMarkerClickListener"));
    }

    @Test
    public void aClusterSearchWithoutDataClosesItsProgress() {
        // Status 1 with no data field: the query succeeds but carries no companies.
        server.answer("/yemai/vip/get_gather_apoint_info", 200, "{\"status\":1}");
        Activity host = host();
        // The handler posts to the main looper, so the loader's callback and its dialog work run
        // when the test runs that looper.
        CompanyLoader loader = new CompanyLoader(host, new Handler(Looper.getMainLooper()));
        List<List<ContactData>> loaded = new ArrayList<>();
        loader.queryCompanies("cluster-1", loaded::add);
        waitUntil("the companies", () -> !loaded.isEmpty());
        // After the result arrives, posted work is run again so that the progress dialog's
        // dismissal has taken effect before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A success with no data hands the callback an empty list, not null.
        assertTrue(loaded.get(0).isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCompanyAndPositionChosenAreSaved() {
        // modify_company_right of 1 lets the screen change the company, and the profile save
        // answers with status 1.
        server.answerData("/user/user_specific_info", json("{\"modify_company_right\":1}"));
        server.answer("/user/modify_profile", 200, "{\"status\":1}");
        Activity host = host();
        CompleteCompanyIdActivity complete = Robolectric.buildActivity(CompleteCompanyIdActivity.class,
                new Intent(host, CompleteCompanyIdActivity.class)).setup().get();
        complete.findViewById(R.id.btn_complete).performClick();
        // Clicking complete before anything is chosen sends no POST. Because noneMatch holds on an
        // empty list, GET requests made while loading are still allowed.
        assertTrue(server.requests().isEmpty() || server.requests().stream().noneMatch(r -> "POST".equals(r.method)));

        // Type 0 carries the company name and its id. Type 1 carries the position with a null id.
        choose(complete, R.id.input_company_view, 0, "Acme", "co-9");
        choose(complete, R.id.input_position_view, 1, "CTO", null);
        complete.findViewById(R.id.btn_complete).performClick();
        // The screen closes only after the save answer arrives, and it shows the save success
        // toast.
        waitUntil("the screen to close", complete::isFinishing);
        assertEquals(complete.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        String saved = request(server, "/user/modify_profile").body;
        // The body is passed as the assertion message, so a failure prints what was actually sent.
        assertTrue(saved, saved.contains("Acme") && saved.contains("co-9") && saved.contains("CTO"));
    }

    /** Taps the input, and hands the screen what the option chooser it started returns. */
    private static void choose(CompleteCompanyIdActivity complete, int input, int type, String name, String id) {
        // The click goes to the tv_input inside the compound input view, which is where the
        // chooser is started.
        complete.findViewById(input).findViewById(R.id.tv_input).performClick();
        Intent chooser = nextStarted(complete);
        assertEquals(OptionSelectActivity.class.getName(), chooser.getComponent().getClassName());
        // These are the extras the chooser returns: EXTRA_TYPE, EXTRA_NAME and EXTRA_ID.
        // receiveResult delivers them to the screen's onActivityResult under the request code of
        // the recorded start.
        Intent data = new Intent().putExtra("EXTRA_TYPE", type).putExtra("EXTRA_NAME", name).putExtra("EXTRA_ID", id);
        shadowOf(complete).receiveResult(chooser, Activity.RESULT_OK, data);
    }
}
