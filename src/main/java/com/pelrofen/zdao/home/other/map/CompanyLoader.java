/*
 * Supplies company data for a map through ContactProvider, using two request paths. queryCompanies
 * fetches companies for one keyword and hands the wrapped list to a LoadCallback. startLoading
 * runs loadClusters on a pool thread; loadClusters turns the neighbouring-company response into
 * CompanyClusterData entries and passes them to the ContactCallback saved by start. The internal
 * handler shows a progress dialog on what 204 and dismisses it on 203. stop dismisses the dialog
 * and clears alive, which the cluster path checks before it delivers results. Status codes for the
 * screen go to the uiHandler given at construction.
 */
package com.pelrofen.zdao.home.other.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrofen.camcard.lbs.ContactCallback;
import com.pelrofen.camcard.lbs.ContactData;
import com.pelrofen.camcard.lbs.ContactProvider;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyClusterData;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyClusterList;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyItem;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyItemData;
import com.pelrofen.zdao.api.retrofit.entity.map.CompanyList;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyLoader implements ContactProvider {

    Context context = null;
    ContactCallback listener = null;
    Handler uiHandler = null;
    /**
     * Set true by startLoading and false by stop; it gates the pool task and the delivery of
     * cluster results.
     */
    private boolean alive = false;
    private ProgressDialog progressDialog;
    /**
     * A Handler built with no Looper binds to the Looper of the thread that creates this loader,
     * so 204 and 203 posted from the pool thread or from callbacks show or dismiss the dialog on
     * that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 204:
                    showProgress();
                    break;
                case 203:
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };

    public CompanyLoader(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
    }

    @Override
    public void start(ContactCallback listener) {
        // Only stores the listener; no loading starts until startLoading is called.
        this.listener = listener;
    }

    /**
     * Only reports completion to the listener; it does not cancel requests or clear alive.
     */
    public void cancelLoad() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void queryCompanies(String keyword, LoadCallback callback) {
        // Stays empty on error or failure, so the callback always gets a list, possibly empty, and
        // never null.
        final ArrayList<ContactData> companyList = new ArrayList();
        handler.obtainMessage(204).sendToTarget();
        try {
            YemaiApiClient.getInstance().getGatherApointInfo(keyword, new DefaultCallback<CompanyList>() {
                @Override
                public void onSuccess(BaseEntity<CompanyList> baseEntity) {
                    final CompanyList subList = baseEntity.getData();
                    if (subList != null) {
                        CompanyItem[] companys = subList.getCompanys();
                        if (companys != null) {
                            // True only when the total is larger than the count returned and at
                            // least one company came back. For example, a total of 350 with 200
                            // returned gives true, and a total of 0 with 0 returned gives false.
                            // Every item gets the same flag.
                            boolean hasMoreData = subList.getTotalSum() > companys.length && companys.length > 0;
                            for (CompanyItem company : companys) {
                                CompanyItemData data = new CompanyItemData(company, hasMoreData);
                                companyList.add(data);
                            }
                        }
                    }
                    // The dialog is dismissed whether or not data is present.
                    handler.obtainMessage(203).sendToTarget();
                    if (callback != null) {
                        callback.onLoaded(companyList);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    handler.obtainMessage(203).sendToTarget();
                    if (callback != null) {
                        callback.onLoaded(companyList);
                    }
                }

                @Override
                public void onFailure(Context context, int requestId, ErrorData error) {
                    handler.obtainMessage(203).sendToTarget();
                    if (callback != null) {
                        callback.onLoaded(companyList);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLoading(final String keyword, final List<SearchOption> options, final double lat, final double lng, final boolean isVip, final int length, final boolean isFirst) {
        alive = true;
        System.out.println("queryCompanySubscriptiong " + lng + "," + lat + " isFirst = " + isFirst);
        // The task checks alive again when it runs, so a stop that lands before the pool picks it
        // up skips the load.
        ThreadPoolUtils.execute(new Runnable() {
            public void run() {
                if (alive) {
                    double begin2 = System.currentTimeMillis();
                    System.out.println(" CompanyLoader  reload begin" + begin2 + "  isVip=" + isVip);
                    handler.obtainMessage(204).sendToTarget();
                    loadClusters(keyword, options, lat, lng, isVip, length, isFirst);
                    handler.obtainMessage(203).sendToTarget();
                }
            }
        });
    }

    private void loadClusters(final String keyword, final List<SearchOption> options, final double lat, double lng, boolean isVip, final int length, final boolean isFirst) {
        // When offline and still alive, what 101 is posted and the listener gets null. The branch
        // does not return, so the request below is still made.
        if (!CommonUtils.isNetworkAvailable()) {
            if (!alive) {
                return;
            }
            uiHandler.sendEmptyMessage(101);
            listener.onContactsLoaded(null);
        }

        final ArrayList<ContactData> clusterList = new ArrayList();
        //请求公司群
        final double begin2 = System.currentTimeMillis();
        System.out.println(" CompanyLoader  reload queryCompanyClusterData begin2 = " + begin2 + " isFirst = " + isFirst);
        final double begin3 = System.currentTimeMillis();
        try {
            // The client call takes lng before lat, the reverse of this method's parameter order.
            YemaiApiClient.getInstance().getNeighbouringCompany(keyword, options, lng, lat, length, isFirst, new DefaultCallback<CompanyClusterList>() {
                @Override
                public void onSuccess(BaseEntity<CompanyClusterList> baseEntity) {
                    CompanyClusterList subList = baseEntity.getData();
                    // A response with no data delivers nothing to the listener and posts no
                    // status.
                    if (subList == null) {
                        return;
                    }
                    CompanyClusterList.ClusterItem[] list = subList.getGather();
                    CompanyItem[] companys = subList.getCompanys();
                    ArrayList<ContactData> companyDatas = new ArrayList<>();
                    if (companys != null) {
                        // Every company gets the same flag: true when the total exceeds the count
                        // returned. For example, 350 total with 200 returned gives true.
                        boolean hasMoreData = subList.getTotalSum() > companys.length;
                        System.out.println(" CompanyLoader  reload queryCompanyClusterData 构造前200个公司 companies.length = " + companys.length + " begin3 = " + begin3 + " hasMoreData =" + hasMoreData);
                        for (CompanyItem company : companys) {
                            CompanyItemData data = new CompanyItemData(company, hasMoreData);
                            companyDatas.add(data);
                        }
                    }
                    if (list != null) {
                        final double completeTime2 = System.currentTimeMillis();
                        System.out.println(" CompanyLoader  reload queryCompanyClusterData list.length = " + list.length + " begin4 = " + completeTime2);
                        for (CompanyClusterList.ClusterItem item : list) {
                            // Every cluster gets the same full company list and the overall total
                            // through setSum.
                            final CompanyClusterData data = new CompanyClusterData(item.getCount(), item.getId(), item.getLng(), item.getLat(),
                                companyDatas, context.getResources());
                            data.setSum(subList.getTotalSum());
                            clusterList.add(data);
                        }
                    }
                    // A zero total posts 101, but the cluster list, here possibly empty, is still
                    // delivered below.
                    if (subList.getTotalSum() == 0) {
                        uiHandler.sendEmptyMessage(101);
                    }
                    final double end2 = System.currentTimeMillis();
                    System.out.println(" CompanyLoader  reload queryCompanyClusterData end2 = " + end2 + " cost2 time = " + (end2 - begin2));
                    // If stop ran while the request was in flight, the result is dropped.
                    if (alive) {
                        if (listener != null) {
                            listener.onContactsLoaded(clusterList);
                        }
                        final double completeTime3 = System.currentTimeMillis();
                        System.out.println(" CompanyLoader  reload queryCompanyClusterData end3 = " + completeTime3 + " cost3 time =" + (completeTime3 - begin3));
                    }
                }

                @Override
                public void onFailure(Context context, int requestId, ErrorData error) {
                    if (error != null) {
                        int errorCode = error.getErrCode();
                        // Only these two codes are forwarded, as what 201 with requestId in arg1.
                        // Other failures send nothing to the screen or the listener.
                        if (errorCode == 371 || errorCode == 372) {
                            uiHandler.obtainMessage(201, requestId, 0).sendToTarget();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        try {
            // Created once and reused by later shows. It cannot be cancelled by the user, and any
            // exception from show is printed and swallowed.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        dismissProgress();
        LogUtil.info("CompanyLoader", "  stop  alive=" + alive);
        alive = false;
    }

    /**
     * Used only by queryCompanies; the cluster path reports through ContactCallback instead.
     */
    public interface LoadCallback {
        void onLoaded(ArrayList<ContactData> companies);
    }
}
