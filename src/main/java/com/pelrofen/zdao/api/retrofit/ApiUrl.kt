/*
 * Maps a path prefix to the base URL of one backend service: UrlFactory.getUrl picks a subclass by
 * prefix and calls getNormalizedUrl. getNormalizedUrl tries the ApiUrls server base first, then
 * the host from the cached login API list, then a default built from ApiClient. Each subclass
 * supplies only its host lookup, its path prefix and, for some, a different fallback base. Hosts
 * are read from AppPreferences on every call, so API lists cached after login apply without new
 * objects.
 */
package com.pelrofen.zdao.api.retrofit

import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData
import com.pelrofen.zdao.cache.AppPreferences

abstract class ApiUrl {
  abstract fun getPathPrefix(): String
  abstract fun getHost(): String?

  fun getApiList(): LoginData.APIList? = AppPreferences.getApiList()

  open fun getBaseUrl(): String {
    return "https://${ApiClient.getWebHostSuffix()}${getPathPrefix()}"
  }

  // Uses the configured host (with a trailing slash), or the default base URL when none is set
  open fun getNormalizedUrl(): String {
    // A server set through ApiUrls (a stand-in server, say) takes the place of every host: the
    // path prefix is resolved against it.
    val serverBase = ApiUrls.getServerBase()
    // Removing the leading slash keeps RootUrl's "/" from doubling a slash, so its result is the
    // server base itself, while "yemai/" is appended as it stands.
    if (serverBase != null) {
      return serverBase + getPathPrefix().removePrefix("/")
    }
    val host = getHost()
    // An empty host counts as missing, so an API list entry of "" falls back to the default base.
    return if (host.isNullOrEmpty()) {
      getBaseUrl()
    } else {
      if (host.endsWith("/")) host else "$host/"
    }
  }

  private class RootUrl : ApiUrl() {
    override fun getHost(): String? = "https://ss.service.example"
    override fun getPathPrefix(): String = "/"
  }

  private class YemaiUrl : ApiUrl() {
    override fun getHost(): String? = getApiList()?.getYAPI()
    override fun getPathPrefix(): String = "yemai/"
  }

  private class ZdimUrl : ApiUrl() {
    override fun getHost(): String? {
      val apiList = getApiList()
      // Appends "/zdim/" to the yemai host, so the result already ends in a slash and
      // getNormalizedUrl returns it unchanged.
      return if (apiList?.getYAPI().isNullOrEmpty()) null else "${getApiList()!!.getYAPI()}/zdim/"
    }

    override fun getPathPrefix(): String = "yemai/zdim/"
  }

  private class CamfsUrl : ApiUrl() {
    override fun getHost(): String? {
      return getApiList()?.getFSAPI()
    }

    override fun getBaseUrl(): String {
      return ApiClient.getImageBaseUrl()
    }

    override fun getPathPrefix(): String = "yemai/vip/camfs/qxb/"
  }

  private class SearchUrl : ApiUrl() {
    override fun getHost(): String? = getApiList()?.getSAPI()
    override fun getPathPrefix(): String = "search/"
  }

  private class MsUrl : ApiUrl() {
    override fun getHost(): String? = getApiList()?.getMsApi()
    override fun getBaseUrl(): String = ApiClient.getMsBaseUrl()
    override fun getPathPrefix(): String = "ms/"
  }

  private class AcUrl : ApiUrl() {
    override fun getHost(): String? = getApiList()?.getAcApi()
    override fun getBaseUrl(): String = ApiClient.getAcsBaseUrl()
    override fun getPathPrefix(): String = "ac/"
  }

  private class UserUrl : ApiUrl() {
    override fun getHost(): String? = getApiList()?.getUApi()
    override fun getPathPrefix(): String = "user/"
  }

  /**
   * Takes any prefix that createUrl does not match; with no host it resolves to getBaseUrl unless
   * a server base is set, and a null prefix gives the bare web host.
   */
  private class CustomUrl(private val path: String?) : ApiUrl() {
    override fun getHost(): String? = null
    override fun getPathPrefix(): String = path ?: ""
  }

  companion object UrlFactory {
    private fun createUrl(url: String?): ApiUrl {
      // Matching is by exact string, so "yemai" without its trailing slash falls through to
      // CustomUrl.
      return when (url) {
        "/" -> RootUrl()
        "yemai/" -> YemaiUrl()
        "ms/" -> MsUrl()
        "ac/" -> AcUrl()
        "user/" -> UserUrl()
        "yemai/vip/camfs/qxb/" -> CamfsUrl()
        "yemai/zdim/" -> ZdimUrl()
        "search/" -> SearchUrl()
        else -> CustomUrl(url)
      }
    }

    fun getUrl(pathPrefix: String?): String {
      return createUrl(pathPrefix).getNormalizedUrl()
    }
  }
}
