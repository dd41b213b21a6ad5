/*
 * Keeps the app's on-disk caches: it turns response objects into JSON files under the external
 * data folder, reads them back into their classes, and hands out fixed file paths under the tmp,
 * company and download folders. One lazily built instance holds the context and a background
 * looper. The folder paths are static and are set by the constructor, so code that uses them
 * depends on getInstance having run. Each cached type maps to one file name through fileNames, and
 * that name can be prefixed with the user id. Trimming and person-data writes run on the
 * background thread, while other reads and writes run on the caller's thread.
 */
package com.pelrofen.zdao.cache;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.splash.SplashConfig;
import com.pelrofen.zdao.api.retrofit.entity.GetHotKeyData;
import com.pelrofen.zdao.api.retrofit.entity.GetPmsgData;
import com.pelrofen.zdao.api.retrofit.entity.HomeConfigEntity;
import com.pelrofen.zdao.api.retrofit.entity.IndustryCommunityData;
import com.pelrofen.zdao.api.retrofit.entity.InterestCompany;
import com.pelrofen.zdao.api.retrofit.entity.JoinUserData;
import com.pelrofen.zdao.api.retrofit.entity.ListModifyProductData;
import com.pelrofen.zdao.api.retrofit.entity.RecommendCompany;
import com.pelrofen.zdao.api.retrofit.entity.UserTask;
import com.pelrofen.zdao.api.retrofit.entity.ViewClaimInfoData;
import com.pelrofen.zdao.api.retrofit.entity.main.RecommendUsersData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.PermissionList;
import com.pelrofen.zdao.api.retrofit.entity.TagIndexData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.entservice.entity.ServiceInfo;
import com.pelrofen.zdao.home.main.entity.DayRecmdCompanyEntity;
import com.pelrofen.zdao.home.main.entity.DayRecmdPeopleEntity;
import com.pelrofen.zdao.home.main.entity.HomeSection;
import com.pelrofen.zdao.home.main.entity.SearchHintEntity;
import com.pelrofen.zdao.home.main.entity.CeoListEntity;
import com.pelrofen.zdao.home.main.entity.DynamicTabsEntity;
import com.pelrofen.zdao.home.main.entity.MonitorListEntity;
import com.pelrofen.zdao.home.main.entity.RadarDataEntity;
import com.pelrofen.zdao.home.main.entity.MassListEntity;
import com.pelrofen.zdao.home.main.entity.ProductListEntity2;
import com.pelrofen.zdao.home.main.entity.RecommendListEntity;
import com.pelrofen.zdao.home.main.entity.OnlinePeopleEntity;
import com.pelrofen.zdao.home.main.entity.RelationGroupEntity;
import com.pelrofen.zdao.home.main.entity.ConfEntity;
import com.pelrofen.zdao.home.main.entity.ExposedListEntity;
import com.pelrofen.zdao.home.supercontact.entity.GetTagLibraryData;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.search.filterview2.entity.GetSearchFilter;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.Md5Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {

  /**
   * Absolute path of the external "data" folder ending in "/", so file names are appended
   * directly. It stays null when external files are unavailable; then saveObject returns false and
   * readObject returns null.
   */
  private static String dataDir;

  /**
   * Set in initDirs like dataDir. It is public so other code can build paths under it, and it is
   * null until the first getInstance call or when external storage is unavailable.
   */
  public static String tmpDir;

  private static String downloadDir;

  private static String companyDir;

  public static String phraseDir;

  /**
   * Maps each cacheable class to its file name under dataDir. The lookup uses the exact runtime
   * class, so a subclass or an unlisted type makes saveObject and readObject throw. Array types
   * are keyed by their array class.
   */
  private static final Map<Class, String> fileNames = new HashMap<>();

  static {
    fileNames.put(GetHotKeyData.class, "get_hotkey_data.dat");
    fileNames.put(ViewClaimInfoData[].class, "view_claim_info.dat");
    fileNames.put(ServiceInfo.class, "all_company_service.dat");
    fileNames.put(ListModifyProductData[].class, "list_modify_product.dat");
    fileNames.put(GetPmsgData.class, "get_pmsg_count.dat");
    fileNames.put(InterestCompany.class, "interest_company.dat");
    fileNames.put(RecommendCompany.class, "recommend_company.dat");
    fileNames.put(RecommendUsersData.class, "recommend_user.dat");
    fileNames.put(IndustryCommunityData.class, "industry_community.dat");
    fileNames.put(JoinUserData.class, "join_user.dat");
    fileNames.put(HomeConfigEntity.class, "home_config_v2_6_0.dat");
    fileNames.put(UserTask.class, "user_task.dat");
    fileNames.put(com.google.gson.JsonArray.class, "hybrid_data.dat");
    fileNames.put(ConfEntity.class, "commerce_square_config.dat");
    fileNames.put(RadarDataEntity.class, "home_radar_data.dat");
    fileNames.put(HomeSection.class, "home_banner_data.dat");
    fileNames.put(SearchHintEntity.class, "home_head_data.dat");
    fileNames.put(SplashConfig.class, "splash_screen_data.dat");
    fileNames.put(DynamicTabsEntity.class, "home_filter_data.dat");
    fileNames.put(RelationGroupEntity.class, "home_recmd_data.dat");
    fileNames.put(ExposedListEntity.class, "home_daily_focus_data.dat");
    fileNames.put(ProductListEntity2.class, "mass_product_data.dat");
    fileNames.put(MassListEntity.class, "mass_purchase_data.dat");
    fileNames.put(RecommendListEntity.class, "online_recmd_data.dat");
    fileNames.put(OnlinePeopleEntity.class, "online_people_data.dat");
    fileNames.put(DayRecmdPeopleEntity.class, "daily_recmdpeople_data.dat");
    fileNames.put(DayRecmdCompanyEntity.class, "daily_recmdcompany_data.dat");
    fileNames.put(PermissionList.class, "file_push_permission_entity.dat");
    fileNames.put(MonitorListEntity.class, "file_home_monitor_company.dat");
    fileNames.put(CeoListEntity.class, "file_home_ceo_data.dat");
    fileNames.put(GetSearchFilter.class, "file_search_filter.bat");
    fileNames.put(TagIndexData.class, "person_tag_list.dat");
    fileNames.put(GetTagLibraryData.class, "super_contact_tag_library.dat");
  }

  private Context context;

  // 声明一个静态私有的对象
  private static volatile CacheManager instance = null;

  private Handler handler;

  private CacheManager(Context context) {
    this.context = context;
    initDirs(context);
    // Background looper for trimming and asynchronous writes. One thread serves every post, so
    // queued jobs run one at a time in the order they were posted.
    HandlerThread cacheThread = new HandlerThread("cache_work_thread", 5);
    cacheThread.start();
    handler = new Handler(cacheThread.getLooper());
  }

  /**
   * getExternalFilesDir creates each folder if needed. A null result leaves that path field at its
   * previous value, which is null on the first run.
   */
  private void initDirs(Context context) {
    File file = getExternalDir(context, "data");
    if (file != null) {
      dataDir = file.getAbsolutePath() + "/";
    }
    file = getExternalDir(context, "company");
    if (file != null) {
      companyDir = file.getAbsolutePath() + "/";
    }
    file = getExternalDir(context, "phrase");
    if (file != null) {
      phraseDir = file.getAbsolutePath() + "/";
    }
    file = getExternalDir(context, "tmp");
    if (file != null) {
      tmpDir = file.getAbsolutePath() + "/";
    }
    file = getExternalDir(context, "download");
    if (file != null) {
      downloadDir = file.getAbsolutePath() + "/";
    }
    if (file != null) {
      file.exists();
    }
  }

  private <T> boolean saveObject(final T obj) {
    return saveObject(obj, false);
  }

  /**
   * Writes synchronously on the caller's thread and overwrites the file, since the append flag is
   * false. With byAccount the current user id becomes a prefix: user "u7" saving a ConfEntity
   * writes "u7_commerce_square_config.dat". With no user the prefix is a bare "_", so all
   * logged-out sessions share one file. readObject must use the same byAccount value to find the
   * file.
   */
  private <T> boolean saveObject(final T obj, boolean byAccount) {
    if (obj == null) {
      return false;
    }
    String json = GsonUtil.getGson().toJson(obj);
    boolean success = false;
    if (dataDir != null) {
      String fileName = fileNames.get(obj.getClass());
      if (CommonUtil.isEmpty(fileName)) {
        throw new RuntimeException("fileName is null!" + obj.getClass());
      } else {
        if (byAccount) {
          String userId = AccountManager2.getInstance().getUserId();
          if (CommonUtil.isEmpty(userId)) {
            fileName = "_" + fileName;
          } else {
            fileName = userId + "_" + fileName;
          }
        }
        success = FileUtil.writeStringToFile(json, dataDir + fileName, false);
      }
    }
    return success;
  }

  /**
   * Posts a cleanup to the cache thread. Once the folder holds more than maxCount files, it
   * deletes the oldest by modification time until maxCount/2 remain. For example, 1030 files with
   * maxCount 1024 give deleteCount 1030 - 512 = 518, which leaves the 512 newest. Any error during
   * the scan is swallowed.
   */
  private void trimOldFiles(final String targetDir, final int maxCount) {
    if (targetDir == null) {
      return;
    } else {
      File dir = new File(targetDir);
      // Checked on the caller's thread so nothing is posted for a missing folder. The job lists
      // the folder again when it runs.
      if (!dir.exists() || !dir.isDirectory()) {
        return;
      }
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          File dir = new File(targetDir);
          File files[] = dir.listFiles();
          if (files != null && files.length > maxCount) {
            // oldest first
            Arrays.sort(files, new Comparator<File>() {
              @Override
              public int compare(File o1, File o2) {
                long time1 = o1.lastModified();
                long time2 = o2.lastModified();
                return time1 == time2 ? 0 : (time1 < time2 ? -1 : 1);
              }
            });
            int deleteCount = files.length - maxCount / 2;
            for (int i = 0; i < deleteCount; i++) {
              if (files[i] != null && !files[i].delete()) {
                LogUtil.error("LocalCacheManager", "DELETE FAILED!");
              }
            }
          }
        } catch (Exception e) {
        }
      }
    });
  }

  private <T> T readObject(Class<T> c) {
    return readObject(c, false);
  }

  /**
   * Uses the same naming as saveObject, including the byAccount prefix. Returns null when dataDir
   * is unset, the file text is empty, or parsing fails. A file that Gson cannot parse is deleted,
   * so the next read does not hit it again.
   */
  private <T> T readObject(Class<T> c, boolean byAccount) {
    if (dataDir != null) {
      String fileName = fileNames.get(c);
      if (CommonUtil.isEmpty(fileName)) {
        throw new RuntimeException("fileName is null!" + c);
      } else {
        if (byAccount) {
          String userId = AccountManager2.getInstance().getUserId();
          if (CommonUtil.isEmpty(userId)) {
            fileName = "_" + fileName;
          } else {
            fileName = userId + "_" + fileName;
          }
        }
        String json = FileUtil.readFileText(dataDir + fileName);
        if (!TextUtils.isEmpty(json)) {
          try {
            return GsonUtil.getGson().fromJson(json, c);
          } catch (JsonSyntaxException | JsonIOException e) {
            FileUtil.deleteFileByPath(dataDir + fileName);
          }
        }
      }
    }
    return null;
  }

  /**
   * Names the file by token and then company id: token "t1" and company "42" give "t1_42". The
   * same company cached under another token is therefore a separate file.
   */
  private File getCompanyFile(String companyId, String token) {
    return new File(companyDir + token + "_" + companyId);
  }

  /**
   * Lists entries in the app's data folder whose names end in "webview", ignoring case.
   * Context.getDataDir only exists from Android N, so older versions find that folder as the
   * parent of the files folder. Returns null when that parent is null or when listFiles fails.
   */
  public File[] getWebViewDirs() {
    File webViewDir = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      FilenameFilter filter = (dir, name) -> name.toLowerCase().endsWith("webview");
      webViewDir = context.getDataDir();
      return webViewDir.listFiles(filter);
    } else {
      webViewDir = context.getFilesDir().getParentFile();
      if (webViewDir != null) {
        FilenameFilter filter = (dir, name) -> name.toLowerCase().endsWith("webview");
        return webViewDir.listFiles(filter);
      }
    }
    return null;
  }

  private static File getExternalDir(Context context, String sub) {
    return context.getExternalFilesDir(sub);
  }

  /**
   * Double-checked locking. Because instance is volatile, a thread that sees it non-null also sees
   * the fully built object, and the lock lets only one constructor run.
   */
  public static CacheManager getInstance() {
    if (instance == null) {
      synchronized (CacheManager.class) {
        if (instance == null) {
          instance = new CacheManager(ZDaoApplicationLike.getAppContext());
        }
      }
    }
    return instance;
  }

  /**
   * Trimming is posted to the cache thread while the write happens here on the caller's thread, so
   * the two may overlap. A null object or an empty company id returns false without touching disk.
   */
  public <T> boolean saveCompanyData(final T obj, String companyId, String token) {
    if (obj == null || TextUtils.isEmpty(companyId)) {
      return false;
    }
    trimOldFiles(companyDir, 1024);
    String json = GsonUtil.getGson().toJson(obj);
    boolean success = FileUtil.writeStringToFile(json, getCompanyFile(companyId, token).getAbsolutePath(), false);
    return success;
  }

  /**
   * The result of saveObject is dropped. The trim runs afterwards on the cache thread and counts
   * every file in dataDir, including per-account and person files.
   */
  public <T> void saveDataAndTrim(T obj, boolean byAccount) {
    saveObject(obj, byAccount);
    trimOldFiles(dataDir, 1024);
  }

  /**
   * The trim and the write are posted to the same thread, so the trim finishes before this write
   * and cannot delete it. The file is named only by uid, not by account, and getPersonDataOne
   * reads the same name.
   */
  public void savePersonDataAsync(final PersonDataPartOne data, final String uid) {
    if (data == null || TextUtils.isEmpty(uid)) {
      return;
    }
    if (TextUtils.isEmpty(dataDir)) {
      return;
    }
    trimOldFiles(dataDir, 1024);
    handler.post(new Runnable() {
      @Override
      public void run() {
        String file = CacheManager.dataDir + "person_data_one_" + uid;
        FileUtil.writeStringToFile(GsonUtil.getGson().toJson(data), file, false);
      }
    });
  }

  public boolean saveTagList(TagIndexData tagIndexData) {
    return saveObject(tagIndexData, false);
  }

  public void saveSplashData(SplashConfig config) {
    saveObject(config);
  }

  public boolean saveTagLibrary(GetTagLibraryData getTagLibraryData) {
    return saveObject(getTagLibraryData);
  }

  /**
   * Only checks that the file exists. readCompanyData may still return null if the file is empty
   * or its JSON does not parse.
   */
  public boolean isCompanyFileExists(String companyId, String token) {
    if (TextUtils.isEmpty(companyId)) {
      return false;
    }
    return FileUtil.isFileExists(getCompanyFile(companyId, token).getAbsolutePath());
  }

  /**
   * Any failure gives null, including a JSON type mismatch with c. Unlike readObject, it keeps a
   * bad file.
   */
  public <T> T readCompanyData(Class<T> c, String companyId, String token) {
    try {
      File file = getCompanyFile(companyId, token);
      if (file.exists()) {
        String json = FileUtil.readFileText(file.getAbsolutePath());
        if (!TextUtils.isEmpty(json)) {
          return GsonUtil.getGson().fromJson(json, c);
        }
      }
    } catch (Exception e) {

    }
    return null;
  }

  /**
   * Public entry to readObject that lets callers choose byAccount. It still throws for classes
   * absent from fileNames.
   */
  public <T> T readObject2(Class<T> c, boolean byAccount) {
    return readObject(c, byAccount);
  }

  /** The folder the caches share: the app's external cache folder, or its internal one when there is no external storage. */
  public File getBaseDir() {
    File dir = context.getExternalCacheDir();
    return dir != null ? dir : context.getCacheDir();
  }

  /**
   * The signed-in account's own folder under getBaseDir ("default" with no account); logging out
   * deletes it.
   */
  public File getCacheDir() {
    String owner = AccountManager2.getInstance().getSessionKey();
    if (TextUtils.isEmpty(owner)) {
      owner = "default";
    }
    return new File(getBaseDir(), owner);
  }

  public File getDownloadDir() {
    return new File(downloadDir);
  }

  public ServiceInfo getAllCompanyService() {
    return readObject(ServiceInfo.class);
  }

  public ConfEntity getCommerceSquareConfig() {
    // Reads with the account prefix, so it only finds data saved with byAccount true, for example
    // through saveDataAndTrim(config, true).
    return readObject(ConfEntity.class, true);
  }

  public File getInviteCardFile(String token) {
    // Hashes the token together with the account id, so different accounts get different file
    // names for the same token.
    String fileName = Md5Util.md5(token + AccountManager.getInstance().getAccountId());
    return new File(tmpDir, fileName + "_invite_card.jpeg");
  }

  public PersonDataPartOne getPersonDataOne(String uid) {
    if (TextUtils.isEmpty(uid)) {
      return null;
    }
    if (TextUtils.isEmpty(dataDir)) {
      return null;
    }
    // Reads synchronously on the caller's thread. Any exception while reading or parsing is
    // printed and gives null.
    String file = dataDir + "person_data_one_" + uid;
    PersonDataPartOne data = null;
    try {
      data = GsonUtil.getGson().fromJson(FileUtil.readFileText(file), PersonDataPartOne.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  public TagIndexData getPersonTagList() {
    return readObject(TagIndexData.class);
  }

  public SplashConfig getSplashScreenData() {
    return readObject(SplashConfig.class);
  }

  public String getTmpDir() {
    return tmpDir;
  }

  public GetTagLibraryData getTagLibrary() {
    return readObject(GetTagLibraryData.class);
  }

  public File getAvatarTmpFile() {
    return new File(tmpDir, "avatar_tmp.png");
  }

  public File getCropFile() {
    return new File(tmpDir, "crop.png");
  }

  public String getLauncherIconPath() {
    return new File(tmpDir, "launcher_icon.png").getAbsolutePath();
  }

  public File getQrAvatarTmpFile() {
    return new File(tmpDir, "qr_avatar_tmp.png");
  }

  public File getScreenShotTmpFile() {
    return new File(tmpDir, "screen_shot_tmp.png");
  }

  public File getScreenShotFile() {
    return new File(tmpDir, "screen_shot.jpg");
  }

  /**
   * The time becomes a name prefix: 123 gives "123camera_send.png". Separate captures only share a
   * file when they pass the same value.
   */
  public File getCameraSendFile(long time) {
    return new File(tmpDir, time + "camera_send.png");
  }

  /**
   * Built as a string from the package name rather than asked from the Context.
   */
  public String getAppCachePath() {
    return "/data/data/" + context.getPackageName() + "/cache";
  }
}
