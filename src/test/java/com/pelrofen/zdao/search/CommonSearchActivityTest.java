/*
 * Drives CommonSearchActivity under Robolectric against a local server, where each test registers
 * the answer for a path before opening the screen. Most tests go through listsOne: it registers
 * one item, opens a module with a keyword, checks that the search request carried the keyword, and
 * waits until the item's text appears. Most module types share the commonSearch path and are told
 * apart by the type parameter. Products and people to invite use their own paths and item fields.
 * Later tests follow a tap into the screen it starts, or check the empty state.
 */
package com.pelrofen.zdao.search;

import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelrofen.zdao.search.SearchScreens.awaitText;
import static com.pelrofen.zdao.search.SearchScreens.json;
import static com.pelrofen.zdao.search.SearchScreens.open;
import static com.pelrofen.zdao.search.SearchScreens.request;
import static org.junit.Assert.assertEquals;

/** The result list of each search module, as the keyword page opens it. */
@RunWith(RobolectricTestRunner.class)
public class CommonSearchActivityTest {

    /**
     * Most modules search here; products and invitations search elsewhere, so their tests pass
     * their own path to listsOne.
     */
    private static final String COMMON = "/search/CCAppService/zdao/commonSearch";
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, stopped in tearDown, so answers and recorded requests never
        // carry over between tests.
        server = SearchScreens.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CommonSearchActivity openModule(String module, String keyword) {
        // start takes the keyword before the module, the reverse of this helper's parameter order.
        return open(CommonSearchActivity.class, h -> CommonSearchActivity.start(h, keyword, module));
    }

    /** Answers path with one item, opens the module and waits for the item's name. */
    private CommonSearchActivity listsOne(String module, String path, String data, String name) {
        // The answer is registered before opening, so the search the screen sends finds it.
        server.answerData(path, json(data));
        CommonSearchActivity activity = openModule(module, "测试");
        // Whatever the path, the keyword goes out as the keyword query parameter.
        assertEquals("测试", request(server, path).queryParam("keyword"));
        awaitText(activity, name);
        return activity;
    }

    @Test
    public void listsOrganisations() {
        listsOne("erp_org", COMMON, "{'total':'1','items':[{'id':'o1','name':'红十字会'}]}", "红十字会");
        // Organisations share the path with other modules; the type parameter, here erp_org, tells
        // them apart.
        assertEquals("erp_org", request(server, COMMON).queryParam("type"));
    }

    @Test
    public void listsProducts() {
        // Product items carry pid and pname instead of id and name, yet the row must still show
        // the name.
        listsOne("product", "/search/CCAppService/zdao/productSearch",
                "{'total':'1','items':[{'pid':'p1','pname':'微信支付'}]}", "微信支付");
    }

    @Test
    public void listsBrands() {
        listsOne("trademark", COMMON, "{'total':'1','items':[{'id':'b1','name':'大白兔'}]}", "大白兔");
    }

    @Test
    public void listsPatents() {
        listsOne("patent", COMMON, "{'total':'1','items':[{'id':'t1','name':'一种折叠屏'}]}", "一种折叠屏");
    }

    @Test
    public void aPatentsHighlightedNumberAndTypeShowAsText() {
        // The number CN<em>2020</em>1 must show, after its label, as CN20201: the em markers are
        // dropped rather than shown, and the type is stripped the same way.
        CommonSearchActivity activity = listsOne("patent", COMMON, "{'total':'1','items':[{'id':'t1','name':'一种折叠屏',"
                + "'number':'CN<em>2020</em>1','type':'<em>发明</em>专利'}]}", "申请号：CN20201");
        awaitText(activity, "类型：发明专利");
    }

    @Test
    public void listsPartners() {
        listsOne("partner", COMMON, "{'total':'1','items':[{'pid':'r1','personName':'马化腾'}]}", "马化腾");
    }

    @Test
    public void listsBarristersAndOpensTheTappedFirm() {
        CommonSearchActivity activity = listsOne("erp_law", COMMON,
                "{'total':'1','items':[{'id':'l1','name':'金杜律师事务所','start_date':'1993-05-01'}]}", "金杜律师事务所");
        SearchScreens.click(activity.getWindow().getDecorView(), "金杜律师事务所");
        // The intent the tap starts carries the tapped item's id, l1, as EXTRA_COMPANY_ID.
        assertEquals("l1", SearchScreens.nextStarted(activity).getStringExtra("EXTRA_COMPANY_ID"));
    }

    @Test
    public void aLawFirmRowShowsItsHeadAndFoundingDate() {
        CommonSearchActivity activity = listsOne("erp_law", COMMON, "{'total':'1','items':[{'id':'l1','name':'金杜律师事务所',"
                + "'oper_name':'王玲','start_date':'1993-05-01'}]}", "负责人：王玲");
        awaitText(activity, "成立时间：1993-05-01");
    }

    @Test
    public void listsInvestmentAgenciesAndOpensTheTappedOne() {
        server.answerData(COMMON, json("{'total':'1','items':[{'id':'i1','name':'红杉资本'}]}"));
        CommonSearchActivity activity = openModule("erp_invest", "红杉");
        awaitText(activity, "红杉资本");
        SearchScreens.click(activity.getWindow().getDecorView(), "红杉资本");

        String detail = "/search/CCAppService/middleware/ListInvest";
        // This is answered only now because the agency page sends the request when it is opened
        // from the recorded intent below.
        server.answerData(detail, json("{'invest':{'total':1,'list':[{'invest_name':'红杉资本中国基金','locationName':'北京'}]}}"));
        InvestmentOrgDetailActivity agency = open(InvestmentOrgDetailActivity.class, SearchScreens.nextStarted(activity));
        // Confirms that the page asked for its detail before the test waits on the text it shows.
        request(server, detail);
        awaitText(agency, "红杉资本中国基金");
    }

    @Test
    public void anAgencysPageShowsItsIntroduction() {
        server.answerData("/search/CCAppService/middleware/ListInvest", json("{'invest':{'total':1,'list':[{'invest_name':'红杉资本中国基金',"
                + "'description':'专注早期投资'}]}}"));
        // The agency page is opened straight from start with an id, without going through the
        // list.
        InvestmentOrgDetailActivity agency = open(InvestmentOrgDetailActivity.class, h -> InvestmentOrgDetailActivity.start(h, "i1"));
        awaitText(agency, "专注早期投资");
    }

    @Test
    public void listsPeopleToInvite() {
        // Invitations search people and identify each one by cp_id.
        listsOne("group_invite_search", "/search/CCAppService/zdao/personSearch",
                "{'total':'1','items':[{'cp_id':'u1','name':'李四光'}]}", "李四光");
    }

    @Test
    public void anEmptyAnswerShowsTheNoResultView() {
        server.answerData(COMMON, json("{'total':'0','items':[]}"));
        CommonSearchActivity activity = openModule("erp_org", "无此公司");
        request(server, COMMON);
        // A total of 0 with no items must bring up the status view.
        SearchScreens.await("the status view", () ->
                activity.findViewById(R.id.search_status_view).getVisibility() == View.VISIBLE);
    }
}
