/*
 * Robolectric tests that drive the job screens against a stub API server. Each test queues canned
 * JSON for an endpoint path and opens a screen through Screens.open. It then waits for the
 * expected text or request and checks the recorded requests' query parameters. setUp creates a new
 * server and signs a session in before every test, and tearDown stops that server, so queued
 * answers and the request log never carry over between tests. The paging tests use page and
 * records to build full pages, then drive load-more by scrolling with scrolledToEnd and read back
 * the requested offsets with starts.
 */
package com.pelrofen.zdao.enterprise.jobs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.enterprise.company.entity.JobsPagingEntity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The company's recruitments, a job's detail (both screens) and the user's delivery records. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The path every detail test answers; both JobDetailActivity and JobDetailActivity2 are
     * expected to fetch from it.
     */
    private static final String JOB = "/search/CCAppService/middleware/DetailNewJob";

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

    @Test
    public void recruitmentsListTheJobsHandedOver() {
        // A TypeToken is needed because the list's element type is erased at runtime; the single
        // item carries only a title and a salary.
        ArrayList<JobsPagingEntity.JobPagingItem> jobs = new Gson().fromJson("[{\"title\":\"Android Engineer\",\"salary\":\"20k\"}]",
                new TypeToken<ArrayList<JobsPagingEntity.JobPagingItem>>() { }.getType());
        Activity activity = Screens.open(host -> RecuimentsActivity.start(host, "c1", jobs));
        Screens.waitForText(activity, "Android Engineer");
    }

    @Test
    public void theNextPageOfRecruitmentsStartsAfterTheJobsShown() {
        ArrayList<JobsPagingEntity.JobPagingItem> jobs = new Gson().fromJson(page("Job"),
                new TypeToken<ArrayList<JobsPagingEntity.JobPagingItem>>() { }.getType());
        // The first ten jobs are handed to the screen directly, so any getJobsV2 request the
        // server sees comes from loading further pages.
        Screens.answer(server, "/search/CCAppService/enterprise/getJobsV2", "{\"items\":" + page("More") + "}");
        Activity activity = Screens.open(host -> RecuimentsActivity.start(host, "c1", jobs));
        // "More 9" can only appear after a getJobsV2 answer has been shown, so at least one page
        // beyond the handed-over jobs is on screen by now.
        Screens.waitForText(activity, "More 9");

        RecyclerView list = Screens.lists(activity).get(0);
        // Scrolling to the last row is what asks for the next page; the layout is repeated on each
        // poll so the scroll takes effect.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.waitFor(() -> {
            Screens.layout(list);
            return server.requests().stream().filter(r -> r.path.endsWith("/getJobsV2")).count() > 1;
        });
        // Pages hold ten jobs, so every offset must be a multiple of ten, such as 10 or 20; an
        // offset shifted by one row, such as 11, fails the modulo check.
        server.requests().stream().filter(r -> r.path.endsWith("/getJobsV2"))
                .forEach(r -> assertEquals(0, Integer.parseInt(r.queryParam("start")) % 10));
    }

    /** A full page of ten jobs, titled prefix 0 to prefix 9. */
    private static String page(String prefix) {
        // Builds [{"title":"Job 0"},...,{"title":"Job 9"}] for prefix "Job"; the comma is skipped
        // before the first element.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            json.append(i == 0 ? "" : ",").append("{\"title\":\"").append(prefix).append(' ').append(i).append("\"}");
        }
        return json.append(']').toString();
    }

    @Test
    public void aJobWithoutReferralStaysOpenWhenItsCompanyIsTapped() {
        // The answer has no referral fields, only id, title and salary.
        Screens.answer(server, JOB, "{\"id\":\"j3\",\"title\":\"Designer\",\"salary\":\"10k\"}");
        Activity activity = Screens.open(host -> JobDetailActivity.startById(host, "j3"));
        Screens.waitForText(activity, "Designer");
        activity.findViewById(R.id.job_company_panel).performClick();
        // getNextStartedActivity returns null when nothing was started, so the tap on the company
        // panel must not open another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aJobShowsItsDetail() {
        Screens.answer(server, JOB, "{\"id\":\"j1\",\"title\":\"Product Manager\",\"salary\":\"30k\"}");
        Activity activity = Screens.open(host -> JobDetailActivity.startById(host, "j1"));
        Screens.waitForText(activity, "Product Manager");
        // The id passed to startById must reach the server as the id query parameter.
        assertEquals("j1", Screens.waitForRequest(server, "/DetailNewJob").queryParam("id"));
    }

    @Test
    public void aJobShowsTheCityOfItsLocation() {
        // The location arrives as a code, and the test expects the screen to turn it into a city
        // name.
        Screens.answer(server, JOB, "{\"id\":\"j4\",\"title\":\"Buyer\",\"location\":\"110100\","
                + "\"company_info\":{\"id\":\"c1\"}}");
        Activity activity = Screens.open(host -> JobDetailActivity.startById(host, "j4"));
        Screens.waitForText(activity, "Buyer");
        // The code must be shown as the asserted city name, and the view must be made visible.
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_location).getVisibility());
    }

    @Test
    public void theSecondJobScreenShowsItsDetail() {
        Screens.answer(server, JOB, "{\"id\":\"j2\",\"title\":\"Sales Lead\",\"salary\":\"15k\"}");
        // JobDetailActivity2's start lives on its Kotlin companion object, which Java reaches
        // through Companion.
        Activity activity = Screens.open(host -> JobDetailActivity2.Companion.start(host, "j2"));
        Screens.waitForText(activity, "Sales Lead");
    }

    @Test
    public void deliveryRecordsListTheJobsAppliedFor() {
        // The same path as SUBMITS below; the answer reports a total of 1 with a single row.
        Screens.answer(server, "/yemai/recruit/submit_list",
                "{\"list\":[{\"title\":\"QA Engineer\",\"company_name\":\"Acme\",\"create_time\":\"2020-01-01\"}],\"total\":1}");
        Activity activity = Screens.open(host -> host.startActivity(new android.content.Intent(host, DeliveryRecordActivity.class)));
        Screens.waitForText(activity, "QA Engineer");
    }

    @Test
    public void deliveryRecordsGoOnToTheThirdPage() {
        // Three answers for the first, second and third requests: two full pages of fifteen, then
        // an empty list that still reports a total of 40.
        Screens.answer(server, SUBMITS, records("A"));
        Screens.answer(server, SUBMITS, records("B"));
        Screens.answer(server, SUBMITS, "{\"list\":[],\"total\":40}");
        DeliveryRecordActivity activity = Screens.open(host -> host.startActivity(new android.content.Intent(host, DeliveryRecordActivity.class)));
        // The first page of fifteen is loaded once the adapter holds fifteen rows.
        Screens.waitFor(() -> activity.adapter.getData().size() == 15);
        // the first page turns load-more back on once it is seen to fill the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        RecyclerView list = Screens.lists(activity).get(0);
        // scrolledToEnd always returns true, so it only scrolls and lays out on each poll; the
        // wait ends when the second page brings the data to 30 rows.
        Screens.waitFor(() -> scrolledToEnd(list) && activity.adapter.getData().size() == 30);
        // The third request must start at 30, the fifteen plus fifteen rows already loaded,
        // because a total of 40 says more records remain.
        Screens.waitFor(() -> scrolledToEnd(list) && server.requests().stream()
                .anyMatch(r -> r.path.endsWith(SUBMITS) && "30".equals(r.queryParam("start"))));
    }

    @Test
    public void aDeliveryRecordPageThatFailedIsAskedForAgainFromTheFooter() {
        Screens.answer(server, SUBMITS, records("A"));
        // The second request gets an HTTP 500 with an empty body, so the second page fails and the
        // next answer is left for the retry.
        server.answer(SUBMITS, 500, "");
        Screens.answer(server, SUBMITS, records("B"));
        DeliveryRecordActivity activity = Screens.open(host -> host.startActivity(new android.content.Intent(host, DeliveryRecordActivity.class)));
        Screens.waitFor(() -> activity.adapter.getData().size() == 15);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        RecyclerView list = Screens.lists(activity).get(0);
        // Two requests so far: the first page and the one that failed.
        Screens.waitFor(() -> scrolledToEnd(list) && starts().size() == 2);
        Screens.idle();
        // the footer shows the failure; a tap on it asks for the page again
        Screens.waitFor(() -> {
            scrolledToEnd(list);
            // The footer view is null until it is laid out on screen, so the loop scrolls again
            // and only clicks once it exists.
            View footer = list.getLayoutManager().findViewByPosition(activity.adapter.getLoadMoreViewPosition());
            if (footer != null) {
                footer.performClick();
            }
            return activity.adapter.getData().size() >= 30;
        });
        // The retry, the third request, must ask again from 15 instead of skipping past the failed
        // page.
        assertEquals("15", starts().get(2));
        // Row 15 is the first row after the first page, so it must be the retried page's first
        // record, "B 0".
        assertEquals("B 0", ((DeliveryRecordEntity.DeliveryRecordItem) activity.adapter.getData().get(15).data).getTitle());
    }

    private static final String SUBMITS = "/yemai/recruit/submit_list";

    /** The offsets the delivery records were asked for, in order. */
    private List<String> starts() {
        // Offsets are collected in the order the server recorded the requests, so index 2 is the
        // third request.
        List<String> starts = new ArrayList<>();
        for (ApiStubServer.Request request : server.requests()) {
            if (request.path.endsWith(SUBMITS)) {
                starts.add(request.queryParam("start"));
            }
        }
        return starts;
    }

    /** A full page of fifteen delivery records, titled prefix 0 to prefix 14, of forty in all. */
    private static String records(String prefix) {
        // A total of 40 with fifteen rows per page leaves more records after both the first and
        // second pages (15 and then 30 of 40).
        StringBuilder json = new StringBuilder("{\"total\":40,\"list\":[");
        for (int i = 0; i < 15; i++) {
            json.append(i == 0 ? "" : ",").append("{\"title\":\"").append(prefix).append(' ').append(i).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static boolean scrolledToEnd(RecyclerView list) {
        // Always returns true so it can be chained with && inside wait conditions and run on every
        // poll.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.layout(list);
        return true;
    }
}
