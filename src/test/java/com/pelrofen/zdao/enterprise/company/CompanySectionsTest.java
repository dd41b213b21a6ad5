package com.pelrofen.zdao.enterprise.company;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMaskInfo;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company page's sections that open a screen of their own. */
@RunWith(RobolectricTestRunner.class)
public class CompanySectionsTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Parses the JSON first, so both objects and top-level arrays can be answered.
     */
    private void answer(String path, String json) {
        server.answerData(path, JsonParser.parseString(json));
    }

    private static void waitForText(Activity activity, String text) {
        Screens.waitFor(() -> {
            for (RecyclerView list : Screens.lists(activity)) {
                Screens.layout(list);
            }
            return Screens.shows(activity, text);
        });
    }

    @Test
    public void branchesListTheCompanysBranches() {
        answer("/search/CCAppService/middleware/ListBranches", "{\"list\":[{\"name\":\"Acme Shanghai Branch\"}],\"total\":1}");
        Activity activity = Screens.open(host -> CompanyBranchActivity.start(host, "c1"));
        waitForText(activity, "Acme Shanghai Branch");
        // The company id is sent as the id query parameter.
        assertEquals("c1", Screens.waitForRequest(server, "/ListBranches").queryParam("id"));
    }

    @Test
    public void branchesBeyondTheAccountsLimitShowTheLimitPage() {
        // An error with code 251 on the branches call.
        server.answerError("/search/CCAppService/middleware/ListBranches", 251, "limit");
        Activity activity = Screens.open(host -> CompanyBranchActivity.start(host, "c1"));
        // isShown also needs every ancestor visible, so the limit page must really be on screen,
        // not just present.
        Screens.waitFor(() -> activity.findViewById(R.id.layout_limit_page).isShown());
    }

    @Test
    public void rivalsListTheCompaniesOfTheirIds() {
        answer("/search/CCAppService/enterprise/getMultiCompany", "[{\"name\":\"Rival Co\"}]");
        // Starts the screen with a raw intent using its extra keys as written; the rival ids go as
        // one comma-joined string, and the answer is a top-level array.
        Activity activity = Screens.open(host -> host.startActivity(new Intent(host, CompanyRivalListActiviy.class)
                .putExtra("COMPANYRIVALLISTACTIVIY_COMPANY_ID", "c1").putExtra("COMPANYRIVALLISTACTIVIY_ID_LIST", "c2,c3")));
        waitForText(activity, "Rival Co");
    }

    @Test
    public void contactsShowATabForEachKindTheCompanyHas() {
        // phone_num 2 and weixin_num 1 are both nonzero, so two tabs are expected, phone first and
        // then WeChat.
        CompanyContactMaskInfo.AggregationTypeEntity kinds = new Gson().fromJson(
                "{\"phone_num\":2,\"weixin_num\":1}", CompanyContactMaskInfo.AggregationTypeEntity.class);
        Activity activity = Screens.open(host -> CompanyContactActivity.start(host, "c1", kinds));
        TabLayout tabs = activity.findViewById(R.id.pager_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.company_detail_contact_phone), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.company_detail_contact_wechat), tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void businessPartnersListTheBossesPartners() {
        answer("/search/CCAppService/zdao/business_associate_list",
                "{\"total\":1,\"business_associate_list\":[{\"pid\":\"p2\",\"business_associate_name\":\"Partner Li\"}]}");
        // The first start argument is 0 here and the current partners path is the one answered.
        Activity activity = Screens.open(host -> BusinessPartnerActivity.Companion.start(host, 0, "p1", "Boss Wang"));
        waitForText(activity, "Partner Li");
    }

    @Test
    public void aBossWithoutPartnersGetsAnEmptyList() {
        // A total of 0 and no list must still give a count line, formatted with "0".
        answer("/search/CCAppService/zdao/business_associate_list", "{\"total\":0}");
        Activity activity = Screens.open(host -> BusinessPartnerActivity.Companion.start(host, 0, "p1", "Boss Wang"));
        waitForText(activity, activity.getString(R.string.business_partner_count, "0"));
    }

    @Test
    public void formerPartnersComeFromTheHistoryList() {
        answer("/search/CCAppService/zdao/history_business_associate_list",
                "{\"total\":1,\"business_associate_list\":[{\"pid\":\"p3\",\"business_associate_name\":\"Former Partner Wu\"}]}");
        // With 1 as the first argument only the history path is answered, so the former partner
        // can appear only if that path is requested.
        Activity activity = Screens.open(host -> BusinessPartnerActivity.Companion.start(host, 1, "p1", "Boss Wang"));
        waitForText(activity, "Former Partner Wu");
    }

    @Test
    public void beneficiariesListThePeopleBehindTheCompany() {
        answer("/search/CCAppService/executive/serving_enterprise_beneficiary",
                "{\"total_count\":1,\"is_last_page\":1,\"list\":[{\"pid\":\"p2\",\"name\":\"Owner Zhao\",\"e_name\":\"Acme\"}]}");
        Activity activity = Screens.open(host -> ActualBeneficiaryOfEnterpriseActivity.Companion.launch(host, "p1", "Boss Wang"));
        waitForText(activity, "Owner Zhao");
        // The title is the string resource formatted with the name passed at launch.
        assertEquals(activity.getString(R.string.beneficiary_of_company_title, "Boss Wang"),
                ((TextView) activity.findViewById(R.id.tv_toolbar_center)).getText().toString());
    }

    @Test
    public void managedFundsListTheFundsOfTheCompany() {
        // The funds list sits under the invest key, the same key passed as the screen's first
        // argument.
        answer("/search/CCAppService/middleware/ListInvest", "{\"invest\":{\"list\":[{\"full_name\":\"Acme Fund I\"}],\"total\":1}}");
        Activity activity = Screens.open(host -> ManagerFundListActivity.start(host, "invest", "c1"));
        waitForText(activity, "Acme Fund I");
    }

    @Test
    public void businessOpportunitiesListTheStaffsPosts() {
        answer("/yemai/busoppty/company_staff_business_oppty_list",
                "{\"business_oppty_list\":[{\"id\":\"b1\",\"content\":\"Buying 100 office chairs\",\"last_time\":5}]}");
        Activity activity = Screens.open(host -> host.startActivity(
                new Intent(host, CompanyBusinessOpportunityListActivity.class).putExtra("companyId", "c1")));
        waitForText(activity, "Buying 100 office chairs");
    }

    @Test
    public void theScreenshotIsSavedToTheAlbum() throws Exception {
        // Writes a real 20 by 20 PNG to a temp file so the screen has an image to save.
        File shot = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The permission is granted up front so saving does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Screens.open(host -> CompanyScreenShotActivity.start(host, shot, "company_detail"));

        activity.findViewById(R.id.save_pic).performClick();
        Screens.idle();

        assertTrue(activity.isFinishing());
        // The shadow content resolver records inserts, and one must target the external images
        // collection.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));
    }
}
