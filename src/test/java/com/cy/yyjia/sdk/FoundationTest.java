/*
 * Robolectric tests for the SDK's base layer: HttpModel calls against the shared StandInServer,
 * CodeDataResult's sorting of answers, HttpClient's failure and download paths, SPModel's account
 * storage and ChannelReader's reading of the APK file. Each test waits through TestSupport's
 * Answer and until, which idle the main looper while the server replies on other threads. setUp
 * starts the server and initialises HttpClient and HttpConstants before any request is made.
 * Accounts get time-derived phone numbers because all tests share one server.
 */
package com.cy.yyjia.sdk;

import static com.cy.yyjia.sdk.TestSupport.server;
import static com.cy.yyjia.sdk.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Looper;

import com.cy.yyjia.sdk.TestSupport.Answer;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.interfaces.DownloadListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.channel.ChannelReader;
import lib.apk.channel.reader.source.file.tail.ZipEocdReader;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server();
        // HttpClient and the request constants are initialised with the application before any
        // request in the tests below.
        HttpClient.getInstance().init(app);
        HttpConstants.init(app);
    }

    @Test
    public void everyHttpModelCallReachesTheServer() throws Exception {
        assertTrue(answer(a -> HttpModel.initSDK(app, a)).data.contains("douyinAppid"));
        // The last four digits come from nanoTime, so a run ending in 1234 registers 13800001234;
        // a fresh number keeps the register step from meeting an account that an earlier test left
        // on the shared server.
        String phone = "1380000" + System.nanoTime() % 10000;
        answer(a -> HttpModel.sendPhoneCode(app, "86", phone, "register", a));
        // The code is read from the server's record of sent codes, keyed by phone.
        String code = server().codes.get(phone);
        // A code that the server never sent is rejected before any account is made, so the next
        // register with the real code still succeeds.
        assertEquals("Wrong verification code", answer(a -> HttpModel.register(app, phone, "secret1", "000000x", "phone", "", "", a)).error);
        String uid = new JSONObject(answer(a -> HttpModel.register(app, phone, "secret1", code, "phone", "", "", a)).data).getString("uid");
        // Registering the same phone twice fails with the taken-name message.
        assertEquals("The user name is already taken", answer(a -> HttpModel.register(app, phone, "secret1", code, "phone", "", "", a)).error);
        assertEquals("Wrong user name or password", answer(a -> HttpModel.login(app, phone, "wrong1", "account", "", "", "", "", "", a)).error);
        assertTrue(answer(a -> HttpModel.login(app, phone, "secret1", "account", "", "", "", "", "", a)).data.contains("auth_token"));

        // Resetting needs the same sent code; afterwards only secret2 logs in and the answer still
        // carries the first uid, so the account was changed in place.
        assertEquals("Wrong verification code", answer(a -> HttpModel.resetPassword(app, "86", phone, "secret2", "000000x", a)).error);
        answer(a -> HttpModel.resetPassword(app, "86", phone, "secret2", code, a));
        assertTrue(answer(a -> HttpModel.login(app, phone, "secret2", "account", "", "", "", "", "", a)).data.contains(uid));

        // subsidiaryAccount picks its action from the second argument: add returns the new id,
        // which edit, detail and list then use.
        String subId = new JSONObject(answer(a -> HttpModel.subsidiaryAccount(app, "add", "", uid, "alt", a)).data).getString("id");
        answer(a -> HttpModel.subsidiaryAccount(app, "edit", subId, uid, "main", a));
        assertTrue(answer(a -> HttpModel.subsidiaryAccount(app, "detail", subId, uid, "", a)).data.contains("main"));
        assertTrue(answer(a -> HttpModel.subsidiaryAccount(app, "list", "", uid, "", a)).data.contains(subId));

        answer(a -> HttpModel.uploadRole(app, uid, subId, "r1", "Hero", "9", "s1", a));
        // The server keeps uploaded roles in order, so the newest is the last entry.
        assertEquals("Hero", server().roles.get(server().roles.size() - 1).getString("roleName"));
        // A ten-character number holds no full birth date, and the server refuses it with this
        // message.
        assertEquals("The ID card number holds no valid birth date", answer(a -> HttpModel.realNameVerify(app, uid, "Li Lei", "1101051988", a)).error);
        answer(a -> HttpModel.realNameVerify(app, uid, "Li Lei", "11010519880605371X", a));
        JSONObject user = new JSONObject(answer(a -> HttpModel.login(app, phone, "secret2", "account", "", "", "", "", "", a)).data).getJSONObject("userInfo");
        assertEquals("11010519880605371X", user.getString("idCard"));
        // The age is derived from the birth date inside the ID number, so it is compared against
        // today's date rather than a fixed value.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1988, 6, 5), LocalDate.now()).getYears()), user.getString("age"));
        // Appending 9 gives a second number no account uses yet; binding it changes the telphone
        // field of the account still keyed by the first phone.
        String phone2 = phone + "9";
        answer(a -> HttpModel.sendPhoneCode(app, "86", phone2, "binding", a));
        answer(a -> HttpModel.bindingPhone(app, uid, phone2, "86", server().codes.get(phone2), "0", a));
        assertEquals(phone2, server().accounts.get(phone).getString("telphone"));

        // getPayParams only builds the form body; posting it here with OkHttp puts the order on
        // the server, keyed by the cp order id, without a WebView.
        String body = HttpModel.getPayParams(app, "1001", subId, "1", "s1", "Hero", "g1", "Gems", "6.00", "cp" + uid, "");
        new OkHttpClient().newCall(new Request.Builder().url(HttpConstants.URL_PAY)
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), body)).build()).execute().close();
        assertEquals("Gems", server().orders.get("cp" + uid).getString("goodsName"));
    }

    @Test
    public void codeDataResultSortsAnswers() throws Exception {
        Answer ok = new Answer();
        // encode produces what setResponse expects: the JSON encrypted with AuthcodeUtils under
        // Config.SIGN_KEY, then URL-encoded.
        ok.setResponse(app, encode("{\"status\":\"success\",\"data\":{\"a\":1},\"message\":\"\"}"));
        // On status success the data object is handed on as JSON text; on fail the message becomes
        // the error.
        assertEquals("{\"a\":1}", ok.data);
        Answer fail = new Answer();
        fail.setResponse(app, encode("{\"status\":\"fail\",\"data\":\"\",\"message\":\"no\"}"));
        assertEquals("no", fail.error);
        // Both an empty body and one that does not decode end in the same return-data error string
        // rather than an exception.
        for (String bad : new String[]{"", "garbage"}) {
            Answer answer = new Answer();
            answer.setResponse(app, bad);
            assertEquals(app.getString(R.string.yyj_sdk_return_data_error_from_server), answer.error);
        }
    }

    @Test
    public void httpClientReportsFailuresOnTheMainThreadAndDownloads() throws Exception {
        // A one-slot array lets the anonymous subclass record whether onError ran on the main
        // looper.
        final boolean[] onMain = new boolean[1];
        Answer refused = new Answer() {
            @Override
            public void onError(int code, String msg, Exception e) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                super.onError(code, msg, e);
            }
        };
        // Nothing answers on port 1 of the loopback address, which must surface as the network
        // error string, delivered on the main thread.
        HttpClient.getInstance().post("http://127.0.0.1:1/sdk/init", new HashMap<String, String>(), refused);
        assertEquals(app.getString(R.string.yyj_sdk_net_work_error), refused.await().error);
        assertTrue(onMain[0]);

        File file = new File(app.getFilesDir(), "page.html");
        List<String> results = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            public void onSuccess() {
                results.add("success");
            }

            public void onFailure() {
                results.add("failure");
            }
        };
        // Downloading the agreement page writes it to the file and calls onSuccess once; until
        // idles the main looper so that callback can run.
        HttpClient.getInstance().download(server().base + "/page/agreement", file.getPath(), listener);
        until(() -> results.size() == 1);
        assertEquals("success", results.get(0));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<h3>agreement</h3>"));
        // The same listener is reused, so the failure shows up as the second entry.
        HttpClient.getInstance().download("http://127.0.0.1:1/x", file.getPath(), listener);
        until(() -> results.size() == 2);
        assertEquals("failure", results.get(1));
    }

    @Test
    public void spModelKeepsAccounts() {
        SPModel.setPassword(app, "secret1");
        // The password is stored under the password key in yyj_sdk_sp but not as the plain text,
        // and getPassword gives back the original.
        assertNotEquals("secret1", app.getSharedPreferences("yyj_sdk_sp", 0).getString("password", ""));
        assertEquals("secret1", SPModel.getPassword(app));
        SPModel.removeUserPassword(app);
        assertEquals("", SPModel.getPassword(app));
        // Saved users come back newest first: after first, second, third the order is third,
        // second, first.
        for (String name : new String[]{"first", "second", "third"}) {
            SPModel.setLoginUser(app, name, name + "-pw");
        }
        assertEquals("[third, second, first]", SPModel.getLoginUserList(app).keySet().toString());
        // Saving an existing name again moves it to the front without a second entry, giving
        // first, third, second.
        SPModel.setLoginUser(app, "first", "first-pw");
        assertEquals("[first, third, second]", SPModel.getLoginUserList(app).keySet().toString());
        assertEquals("second-pw", SPModel.getLoginUserList(app).get("second"));
        // The bound-phone flag is kept per user name, so second stays false.
        SPModel.setBindingPhone(app, true, "first");
        assertTrue(SPModel.isBindingPhone(app, "first"));
        assertFalse(SPModel.isBindingPhone(app, "second"));
    }

    @Test
    public void channelReaderReadsTheApk() throws Exception {
        // A non-empty first value in the block wins as the channel.
        assertEquals("chanA", channelOf(signed("chanA", "chanB", "ab123cd")));
        // The asserts show the third slot ending up as 123 for ab123cd and empty for abcd.
        assertEquals("123", ChannelReader.channelValues[2]);
        // With an empty first value the reader falls back to the second.
        assertEquals("chanB", channelOf(signed("", "chanB", "abcd")));
        assertEquals("", ChannelReader.channelValues[2]);
        byte[] payload = "tail".getBytes("UTF-8");
        // Without a signing block the reader looks at the file's end: ten filler bytes, the
        // payload, its length as a little-endian short, then ZipEocdReader.MAGIC; for tail that is
        // 10 + 4 + 2 + MAGIC.length bytes.
        ByteBuffer trailer = ByteBuffer.allocate(12 + payload.length + ZipEocdReader.MAGIC.length).order(ByteOrder.LITTLE_ENDIAN);
        trailer.put(new byte[10]).put(payload).putShort((short) payload.length).put(ZipEocdReader.MAGIC);
        assertEquals("tail", channelOf(trailer.array()));
        // With no file at sourceDir the channel is empty rather than an error.
        assertEquals("", channelOf(null));
    }

    /**
     * Writes the bytes as the app's APK, points sourceDir at it and clears ChannelReader's static
     * fields, so each call reads the new file instead of values left by an earlier call; null
     * leaves no file at all.
     */
    private String channelOf(byte[] apk) throws Exception {
        File file = new File(app.getFilesDir(), "base.apk");
        file.delete();
        if (apk != null) {
            Files.write(file.toPath(), apk);
        }
        app.getApplicationInfo().sourceDir = file.getPath();
        ChannelReader.initialized = false;
        ChannelReader.channelValues = new String[3];
        return ChannelReader.readChannel(app);
    }

    /**
     * A ZIP with no entries whose APK Signing Block holds the three channel values.
     */
    public static byte[] signed(String... values) throws Exception {
        // Each pair is an 8-byte length counting the 4-byte id plus the value, then the id and the
        // value, all little-endian.
        int[] ids = {0x99666666, 0x71777777, 0x71777778};
        ByteArrayOutputStream pairs = new ByteArrayOutputStream();
        for (int i = 0; i < 3; i++) {
            byte[] value = values[i].getBytes("UTF-8");
            pairs.write(ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(4 + value.length).putInt(ids[i]).put(value).array());
        }
        // The block size counts the pairs plus the trailing 8-byte size and the 16-byte magic
        // text; for chanA, chanB and ab123cd the pairs take 17 + 17 + 19 = 53 bytes, size is 77
        // and the whole array 4 + 8 + 77 + 22 = 111.
        long size = pairs.size() + 24;
        ByteBuffer apk = ByteBuffer.allocate(4 + 8 + (int) size + 22).order(ByteOrder.LITTLE_ENDIAN);
        apk.putInt(0x04034b50).putLong(size).put(pairs.toByteArray()).putLong(size).put("APK Sig Block 42".getBytes("UTF-8"));
        // The 22-byte end record points its directory offset here, directly after the block (89 in
        // that example), which is where a reader looks back from to find the block.
        int cdOffset = apk.position();
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt(cdOffset).putShort((short) 0);
        return apk.array();
    }

    private static String encode(String json) throws Exception {
        return URLEncoder.encode(AuthcodeUtils.authcodeEncode(json, Config.SIGN_KEY), "UTF-8");
    }

    /**
     * Runs one HttpModel call with a fresh Answer and blocks until it has data or an error.
     */
    private static Answer answer(Answer.Call call) {
        return new Answer().run(call);
    }
}
