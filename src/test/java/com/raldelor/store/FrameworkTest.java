/*
 * Exercises the shared building blocks under the app: annotation view injection and click binding,
 * the JSON parser and its bodies, and the HTTP client against a local server. It also covers the
 * swipe layout's refresh and load-more callbacks, small utility helpers, and tab switching in the
 * main activity. Most tests build a bare activity or inflate a layout and call the library
 * directly, apart from the screen flow. The HTTP test alone holds outside state: it starts a JDK
 * HttpServer on a free port and records each request in order.
 */
package com.raldelor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.android.widget.SwipeRequestLayout;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.IndexBody;
import com.raldelor.store.body.LoginBody;
import com.raldelor.store.body.UserStatsBody;
import com.raldelor.store.index.IndexFgt;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.mine.MineFgt;
import com.raldelor.store.utils.AmapLocation;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.RadiusTransform;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameworkTest extends AppTestCase {

    /**
     * Has one field whose id exists in the login layout and one whose id does not, plus a handler
     * bound to both ids; it is injected through a subclass so fields of the superclass must be
     * reached too.
     */
    static class Holder {
        @ViewInject(R.id.et_account)
        private TextView account;
        @ViewInject(R.id.tv_notice)
        private TextView missing;
        /**
         * Set by onClick to the view that was clicked.
         */
        View clicked;

        @OnClick({R.id.btn_login, R.id.tv_notice})
        private void onClick(View v) {
            clicked = v;
        }
    }

    static class SubHolder extends Holder {
    }

    @Test
    public void injectionSetsFieldsOfTheClassAndItsSuperclassesAndSkipsMissingIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = View.inflate(activity, R.layout.aty_login, null);
        SubHolder holder = new SubHolder();
        ViewUtils.inject(holder, root);
        assertSame(root.findViewById(R.id.et_account), ((Holder) holder).account);
        // An id missing from the layout leaves its field null instead of failing injection, and
        // the same missing id in OnClick is passed over.
        assertNull(((Holder) holder).missing);
        root.findViewById(R.id.btn_login).performClick();
        assertSame(root.findViewById(R.id.btn_login), holder.clicked);
    }

    @Test
    public void jsonTextIsParsedIntoTheEnvelopeAndBodies() {
        // A data object is split into a map of strings: the array stays as JSON text and the
        // number 3 becomes "3".
        Body body = JsonParser.parseJSONObject(Body.class,
                "{\"code\":200,\"msg\":\"获取成功\",\"data\":{\"userList\":[{\"userId\":\"5\"}],\"days\":3}}");
        assertTrue(body.isSuccessful());
        assertEquals("[{\"userId\":\"5\"}]", body.dataMap().get("userList"));
        assertEquals("3", body.dataMap().get("days"));
        // A scalar data value is kept as its text, and dataMap is null because there is no object
        // to split.
        Body scalar = JsonParser.parseJSONObject(Body.class, "{\"code\":500,\"msg\":\"失败\",\"data\":0}");
        assertEquals(false, scalar.isSuccessful());
        assertEquals("0", scalar.getData());
        assertNull(scalar.dataMap());

        IndexBody index = JsonParser.parseJSONObject(IndexBody.class, "{\"listNotice\":[{\"title\":\"停电\"}]}");
        // Adding null checks that the parsed list can be added to.
        index.getListNotice().add(null);
        assertEquals("停电", index.getListNotice().get(0).getTitle());
        UserStatsBody stats = JsonParser.parseJSONObject(UserStatsBody.class, "{\"tables\":[{\"add\":2,\"active\":7}]}");
        assertEquals(7, stats.getTables().get(0).getActive());

        // Empty or invalid text gives null rather than an exception, and a null array text gives
        // an empty list.
        assertNull(JsonParser.parseJSONObject(LoginBody.class, ""));
        assertNull(JsonParser.parseJSONObject(LoginBody.class, "not json"));
        assertEquals(0, JsonParser.parseJSONArray(LoginBody.class, null).size());
        LoginBody login = JsonParser.parseJSONObject(LoginBody.class, "{\"storeId\":\"1\",\"salesmanId\":\"\"}");
        // Serialising with parseObject and parsing the result again keeps the store id.
        assertEquals("1", JsonParser.parseJSONObject(LoginBody.class, JsonParser.parseObject(login)).getStoreId());
    }

    @Test
    public void requestsCarryTheirBodiesAndAnswersReachTheListener() throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system choose a free port, read back below to build the base URL.
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", exchange -> {
            // Each request is recorded as content type, token header and body text, in the order
            // received.
            seen.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + exchange.getRequestHeaders().getFirst("token")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only /broken answers 500; every other path answers 200, and -1 sends no response
            // body.
            int code = exchange.getRequestURI().getPath().equals("/broken") ? 500 : 200;
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        capture.start();
        String url = "http://127.0.0.1:" + capture.getAddress().getPort();
        List<Integer> answers = new ArrayList<>();
        OnHttpListener listener = new OnHttpListener() {
            @Override
            public void onHttpSucceed(HttpResponse response) {
                answers.add(response.code());
            }

            @Override
            public void onHttpFailure(HttpResponse response) {
                // Failures are recorded negated, so 500 becomes -500 and a code of 0 stays 0.
                answers.add(-response.code());
            }
        };
        try {
            RequestParams json = new RequestParams();
            // A null value goes out as an empty string, and a repeated key keeps its last value,
            // so page is sent as "2".
            json.add("keyWord", (String) null);
            json.add("page", "1");
            json.add("page", "2");
            json.addHeader("token", "abc");
            // With the "json" marker added under 6 the params go out as a JSON body, and the token
            // travels as a header.
            json.add(6, "json");
            OkHttp.post(url + "/json", json, listener);
            settle();
            assertEquals("application/json; charset=utf-8 abc {\"keyWord\":\"\",\"page\":\"2\"}", seen.get(0));

            RequestParams raw = new RequestParams();
            // A raw string body is sent exactly as given.
            raw.addStringBody("[{\"ids\":[\"1\"]}]");
            raw.add(6, "json");
            OkHttp.post(url + "/broken", raw, listener);
            settle();
            assertTrue(seen.get(1).endsWith(" [{\"ids\":[\"1\"]}]"));

            File picture = File.createTempFile("picture", ".png");
            Files.write(picture.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
            RequestParams form = new RequestParams();
            // A file param with the "form" marker yields a multipart body holding both the file
            // bytes and the plain field.
            form.add("file", picture);
            form.add("proportion", "0.2");
            form.add(6, "form");
            OkHttp.post(url + "/form", form, listener);
            settle();
            assertTrue(seen.get(2).startsWith("multipart/form-data"));
            assertTrue(seen.get(2).contains("PNGDATA") && seen.get(2).contains("0.2"));
            // Answers follow the three posts in order: 200, then -500 from /broken, then 200.
            assertEquals(List.of(200, -500, 200), answers);
        } finally {
            capture.stop(0);
        }
        // With the server stopped the post cannot connect, and the failure reaches the listener
        // with code 0.
        OkHttp.post(url + "/gone", new RequestParams(), listener);
        settle();
        assertEquals(Integer.valueOf(0), answers.get(3));
    }

    @Test
    public void refreshingAsksForDataEachTimeAndTheListEndAsksForMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = View.inflate(activity, R.layout.fgt_message, null);
        // A fixed 480 by 800 size gives the list a real height, so only part of the 60 rows fits
        // on screen.
        activity.setContentView(page, new FrameLayout.LayoutParams(480, 800));
        SwipeRequestLayout srl = page.findViewById(R.id.srl);
        int[] calls = new int[2];
        srl.setOnSwipeRefreshListener(() -> calls[0]++);
        srl.setOnSwipeLoadListener(() -> calls[1]++);
        // Each setRefreshing(true) calls the refresh listener, even while already refreshing, and
        // false calls nothing, giving 2.
        srl.setRefreshing(true);
        srl.setRefreshing(true);
        srl.setRefreshing(false);
        assertEquals(2, calls[0]);

        ListView list = page.findViewById(R.id.lv_content);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            rows.add("消息 " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        settle();
        // Reaching row 59 asks for more once; moving to row 58 while still loading asks for
        // nothing.
        list.setSelection(59);
        settle();
        list.setSelection(58);
        settle();
        assertEquals(1, calls[1]);
        // Clearing the loading flag lets the next arrival at the end ask again, bringing the count
        // to 2.
        srl.setLoading(false);
        list.setSelection(0);
        settle();
        list.setSelection(59);
        settle();
        assertEquals(2, calls[1]);
    }

    @Test
    public void helpersTakeOrdinaryInput() {
        // Transforms with different radii compare unequal.
        assertNotEquals(new RadiusTransform(10), new RadiusTransform(20));
        assertEquals("1", DefaultUtils.toArrayListSingle("[{\"storeId\":\"1\"}]", LoginBody.class).get(0).getStoreId());
        ImageView placeholder = new ImageView(RuntimeEnvironment.getApplication());
        placeholder.setImageDrawable(new ColorDrawable(Color.GRAY));
        // A drawable with no bitmap and a path to a file that does not exist are passed in; the
        // test fails if either call throws.
        DefaultUtils.recycleImageBitmap(placeholder);
        DefaultUtils.deleteLastFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none").getPath());
        // Empty coordinates give a distance of "0m".
        assertEquals("0m", AmapLocation.getDistance("", ""));
    }

    @Test
    public void tabsShowOneFragmentOfEachClassAndHideTheOthers() {
        MainAty main = signIn(STORE_PHONE, MainAty.class);
        // Tab fragments are tagged by class name; switching tabs hides the previous one, and
        // coming back finds the same instance.
        IndexFgt index = (IndexFgt) main.getSupportFragmentManager().findFragmentByTag(IndexFgt.class.getName());
        click(main, R.id.rb_mine);
        MineFgt mine = (MineFgt) main.getSupportFragmentManager().findFragmentByTag(MineFgt.class.getName());
        assertTrue(index.isHidden() && !mine.isHidden());
        click(main, R.id.rb_index);
        assertSame(index, main.getSupportFragmentManager().findFragmentByTag(IndexFgt.class.getName()));
        assertTrue(!index.isHidden() && mine.isHidden());
        assertNotSame(index, mine);
    }
}
