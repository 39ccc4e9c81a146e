/*
 * Exercises the network layer against the stub server and a bare local server. It checks how
 * request URLs are signed, how failures and successes reach callbacks, and which answers are
 * cached. It also checks how presenters treat cached data that does not parse and how the device
 * id is encoded.
 */
package com.ellario.tvhot;

import android.content.Context;

import com.ellario.tvhot.api.ApiClient;
import com.ellario.tvhot.api.ApiConfig;
import com.ellario.tvhot.api.ResponseCallback;
import com.ellario.tvhot.bean.Weather;
import com.ellario.tvhot.callback.CityWeatherCallback;
import com.ellario.tvhot.callback.ResultCallback;
import com.ellario.tvhot.presenter.AppApi;
import com.ellario.tvhot.presenter.MovieApi;
import com.ellario.tvhot.presenter.TvLiveApi;
import com.ellario.tvhot.presenter.WeatherApi;
import com.ellario.tvhot.util.ApiSignUtil;
import com.ellario.tvhot.util.CacheManager;
import com.ellario.tvhot.util.NetUtils;
import com.ellario.tvhot.util.PrefsHelper;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Collects what a request reports, success and failure alike. */
    private static class Answers implements ResponseCallback, ResultCallback {
        /**
         * Every callback appends here. Failures and successes get a prefix so the test can tell
         * them apart; onResult and onProgress add their values unchanged.
         */
        final List<Object> heard = new ArrayList<>();

        @Override
        public void onSuccess(Object object) {
            heard.add("ok " + object);
        }

        @Override
        public void onFailure(Object object) {
            heard.add("failed " + object);
        }

        @Override
        public void onResult(Object result) {
            heard.add(result);
        }

        @Override
        public void onProgress(Object order, int percent) {
            heard.add(percent);
        }
    }

    @Test
    public void theQueryIsSortedAndSignedWithTheStoredToken() {
        // Port 1 is never contacted, because buildSignedUrl only builds the text.
        ApiConfig.baseUrl = "http://127.0.0.1:1/api/";
        // A token stored by an earlier run, not yet read in this one.
        ApiSignUtil.accessToken = "";
        // An empty in-memory token makes buildSignedUrl read the token from the "ak" preference.
        PrefsHelper.getDefault(app).putString("ak", "tok 1");
        String body = "{\"request_body_json\":{}}";
        String url = ApiSignUtil.buildSignedUrl(app, "ccdata.singularity.about", body);

        // The parameters come in alphabetical order, and the space in "tok 1" is form-encoded as
        // "+". The sign is 32 lowercase hex digits.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:1/api/ccdata\\.singularity\\.about\\?access_token=tok\\+1"
                + "&app_key=appkey&sign=[0-9a-f]{32}&timestamp=[0-9]+&version=0\\.0\\.1"));
        String timestamp = url.replaceAll(".*timestamp=([0-9]+).*", "$1");
        String sign = url.replaceAll(".*sign=([0-9a-f]+).*", "$1");
        // The sign is the MD5 of app key, raw token, timestamp, secret and body, joined without
        // separators. The token goes in unencoded, as "tok 1".
        assertEquals(ApiSignUtil.md5Hex("appkeytok 1" + timestamp + "YOUR_APP_SECRET" + body), sign);
        // The MD5 of "" contains the bytes 00, 04 and 09, so this checks that every byte is
        // written as two digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", ApiSignUtil.md5Hex(""));
    }

    @Test
    public void bothStatusLevelsReportTheirMessageAndOnlySuccessIsCached() throws Exception {
        Start.pointAtStub();
        ApiClient client = ApiClient.getInstance(app);
        Answers answers = new Answers();

        // With no stored token and an unknown one in memory, the stub answers with an
        // invalid-token error, which arrives through onFailure as "failed 令牌无效".
        PrefsHelper.getDefault(app).putString("ak", "");
        ApiSignUtil.accessToken = "unknown";
        client.post("ccdata.singularity.about", new JsonObject(), answers);
        Remote.waitFor(() -> answers.heard.size() == 1);
        assertEquals("failed 令牌无效", answers.heard.get(0));

        ApiSignUtil.accessToken = "";
        JsonObject mars = new JsonObject();
        mars.addProperty("province", "火星");
        mars.addProperty("city", "乌托邦");
        client.post("ccdata.singularity.weather.region", mars, answers);
        Remote.waitFor(() -> answers.heard.size() == 2);
        assertEquals("failed 无数据", answers.heard.get(1));
        // An unknown region is a failure too, and failures are not cached. The cache key is the
        // method without its "ccdata.singularity" prefix, followed by the request body.
        assertNull(CacheManager.getDefault().get(".weather.region{\"request_body_json\":" + mars + "}"));

        client.post("ccdata.singularity.about", new JsonObject(), answers);
        Remote.waitFor(() -> answers.heard.size() == 3);
        assertTrue(answers.heard.get(2).toString().contains("pages/user_agreement.html"));
        // The same request again is answered at once, from the cache.
        client.post("ccdata.singularity.about", new JsonObject(), answers);
        // There is no wait here, because a cached answer is delivered before post returns.
        assertEquals(answers.heard.get(2), answers.heard.get(3));

        // An answer without the envelope's fields is a failure too.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        bare.start();
        ApiConfig.baseUrl = "http://127.0.0.1:" + bare.getAddress().getPort() + "/api/";
        client.post("ccdata.singularity.live.programList", new JsonObject(), answers);
        // The size is 5 because this answer is entry 4. Any failure message passes.
        Remote.waitFor(() -> answers.heard.size() == 5);
        assertTrue(answers.heard.get(4).toString(), answers.heard.get(4).toString().startsWith("failed "));
        bare.stop(0);
    }

    @Test
    public void presentersReportOrDropDataThatDoesNotParse() {
        PrefsHelper prefs = PrefsHelper.getDefault(app);
        prefs.putString("ak", "registered");
        Answers answers = new Answers();
        CacheManager.getDefault().put(".live.channelList{\"request_body_json\":{}}", "不是列表");
        new TvLiveApi(app, answers).loadChannelList(0);
        // The cached channel list is not a list. The failure text is delivered at once and without
        // a prefix.
        assertEquals("请求失败！", answers.heard.get(0));

        // An update answer without its download address flags no update and tells nobody.
        prefs.putBoolean("update", true);
        CacheManager.getDefault().put(".verify.version{\"request_body_json\":{\"version\":\"1.0\",\"app\":1}}",
                "{\"version\":\"1.1\"}");
        // This callback would add "complete"; the final size check shows that it was never called.
        new AppApi(app, () -> answers.heard.add("complete")).checkVersion("1.0");
        assertFalse(prefs.getBoolean("update", true));

        // Categories that are not a list of names, a ranking without its list, weather that is
        // not a list: nobody hears of them.
        CacheManager.getDefault().put(".hot.movie.category{\"request_body_json\":{}}", "{}");
        CacheManager.getDefault().put(".hot.movie.rank{\"request_body_json\":{}}", "[{\"name\":\"电影\"}]");
        MovieApi movies = new MovieApi(app, answers);
        movies.loadMovieCategories();
        movies.loadMovieRank();
        CacheManager.getDefault().put(".weather.region{\"request_body_json\":{\"province\":\"北京\",\"city\":\"朝阳\"}}", "晴");
        new WeatherApi(app, new CityWeatherCallback() {
            @Override
            public void onWeatherLoaded(List<Weather> weatherList) {
                answers.heard.add(weatherList);
            }

            @Override
            public void onCitiesLoaded(Map<String, List<String>> citiesMap) {
                answers.heard.add(citiesMap);
            }
        }).loadWeather("北京", "朝阳");
        // Only the channel-list failure was heard. The update check, both movie loads and the
        // weather load all dropped their bad data silently.
        assertEquals(1, answers.heard.size());
    }

    @Test
    public void theDeviceIdShiftsTheFirstFourHexDigits() {
        // Each of the first four hex digits goes up by one, with F wrapping to 0, and the
        // uppercased id follows, so 001A becomes 112B. An id that starts with non-hex characters
        // gets "NA" instead. A short id such as "abc", or an empty one, comes back unchanged.
        assertEquals("112B001A2B3C4D5E", NetUtils.encodeMac("001a2b3c4d5e"));
        assertEquals("0000FFFF00000000", NetUtils.encodeMac("FFFF00000000"));
        assertEquals("NAZZ0000000000", NetUtils.encodeMac("zz0000000000"));
        assertEquals("abc", NetUtils.encodeMac("abc"));
        assertEquals("", NetUtils.encodeMac(""));
    }
}
